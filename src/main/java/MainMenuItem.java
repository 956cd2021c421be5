/**
 * One entry of MainMenuCanvas's item list.
 */
public class MainMenuItem
{
}
