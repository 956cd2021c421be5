/*
 * Drives the Ganesh MIDlet through MicroEmulator's headless launcher on a 240 by 320 screen,
 * calling the menu canvas's keyPressed and paint directly and reading its public fields, the
 * MIDlet's player and the shown Displayable. Each test starts a fresh MIDlet in start, then checks
 * menu movement, painted pixels, text screens, sound switching, the star animation and exit. The
 * wait helpers poll every 50 ms, up to 100 times, then assert, so a state not reached within about
 * five seconds fails the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.io.Reader;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the Ganesh MIDlet in MicroEmulator with no display, as the emulator starts it, and
 * presses the phone's keys on its menu canvas.
 */
public class GaneshTest
{

  /**
   * Key codes handed to keyPressed; the tests also pass the digit chars '2' and '8', which move
   * the selection like UP and DOWN.
   */
  static final int SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2;

  Ganesh midlet;
  MainMenuCanvas canvas;

  @Before
  public void start() throws Exception
  {
      // soundMuted is static, so a test that mutes the sound would carry over into the next
      // MIDlet; resetting it makes each test start with sound on.
      Ganesh.soundMuted = false;
      Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "Ganesh"});
      midlet = (Ganesh)MIDletBridge.getCurrentMIDlet();
      // The canvas may not be current yet when main returns, so this polls for it; the cast below
      // fails if it never appears.
      for(int i = 0; i < 100 && !(Display.getDisplay(midlet).getCurrent() instanceof MainMenuCanvas); i++)
          Thread.sleep(50);
      canvas = (MainMenuCanvas)Display.getDisplay(midlet).getCurrent();
      waitUntilShown(canvas);
  }

  @Test
  public void startShowsMainMenu() throws Exception
  {
      assertEquals(1, midlet.menuMode);
      assertEquals(0, canvas.selectedIndex);
      // Colours are compared through pixel, which drops the alpha byte.
      Image screen = paint();
      // Row 0 is drawn selected (chalisa2.png), with the selector to its left.
      assertEquals(0xA04010, pixel(screen, 175, 115));
      assertEquals(0xC00000, pixel(screen, 40, 100));
      // The other rows plain; sound is on.
      assertEquals(0x60C060, pixel(screen, 120, 145));
      assertEquals(0xE08040, pixel(screen, 120, 225));
      // The soft-key labels are white on the dark panel: "Select" at the left, "Exit" at the right.
      assertTrue(hasWhite(screen, 0, 60));
      assertTrue(hasWhite(screen, 200, 240));
      assertEquals("Select", canvas.leftCommand.getLabel());
      assertEquals("Exit", canvas.rightCommand.getLabel());
  }

  @Test
  public void selectionWrapsInBothMenus() throws Exception
  {
      // From row 0, UP wraps to the last row, 3, and DOWN wraps back to 0.
      canvas.keyPressed(UP);
      assertEquals(3, canvas.selectedIndex);
      canvas.keyPressed(DOWN);
      assertEquals(0, canvas.selectedIndex);
      canvas.keyPressed('2');
      assertEquals(3, canvas.selectedIndex);
      canvas.keyPressed('8');
      assertEquals(0, canvas.selectedIndex);
      canvas.keyPressed(DOWN);
      canvas.keyPressed(DOWN);
      // Two DOWNs reach row 2, whose select switches menuMode to the submenu.
      canvas.keyPressed(SELECT);
      assertEquals(2, midlet.menuMode);
      // The submenu has two rows, so UP from 0 wraps to 1; selectedIndex stays at 2 throughout.
      canvas.keyPressed(UP);
      assertEquals(1, canvas.subIndex);
      canvas.keyPressed('8');
      assertEquals(0, canvas.subIndex);
      canvas.keyPressed('2');
      assertEquals(1, canvas.subIndex);
      canvas.keyPressed(DOWN);
      assertEquals(0, canvas.subIndex);
      assertEquals(2, canvas.selectedIndex);
  }

  @Test
  public void starCirclesOnlyWhileShown() throws Exception
  {
      String seen = "";
      long end = System.currentTimeMillis() + 6000;
      // Records each change of the focused item as one letter, skipping repeats, until five are
      // seen or six seconds pass.
      while(seen.length() < 5 && System.currentTimeMillis() < end)
      {
          String now = focus();
          if(!seen.endsWith(now))
              seen += now;
          Thread.sleep(20);
      }
      // Five positions in turn, each the one after the last in chalisa, sound, info, exit.
      assertEquals(seen, 5, seen.length());
      // Every adjacent pair must occur in "CSIEC": "EC" does and "CI" does not, so the star moves
      // one step forward at each change and wraps from exit to chalisa.
      for(int i = 1; i < seen.length(); i++)
          assertTrue(seen, "CSIEC".contains(seen.substring(i - 1, i + 1)));
      // SELECT on row 0 opens the chalisa form, hiding the canvas.
      canvas.keyPressed(SELECT);
      waitUntilHidden();
      // A tick under way when the canvas was hidden may still move the star once.
      Thread.sleep(600);
      String still = focus();
      // The test expects a key pressed while the canvas is hidden to leave the selection at 0.
      canvas.keyPressed(DOWN);
      Thread.sleep(1500);
      assertEquals(still, focus());
      assertEquals(0, canvas.selectedIndex);
      assertEquals(Player.PREFETCHED, midlet.player.getState());
      // Passing the shown form as d makes commandAction set the canvas current instead of changing
      // menuMode.
      midlet.commandAction(midlet.backCommand, Display.getDisplay(midlet).getCurrent());
      waitUntilShown(canvas);
      Thread.sleep(1500);
      assertFalse(still.equals(focus()));
      canvas.keyPressed(DOWN);
      assertEquals(1, canvas.selectedIndex);
  }

  @Test
  public void chalisaRowShowsItsTextAndBackReturns() throws Exception
  {
      canvas.keyPressed(SELECT);
      Form form = waitUntilHidden();
      assertEquals("Chalisa", form.getTitle());
      assertEquals(resource("/chalisa.txt"), ((StringItem)form.get(0)).getText());
      midlet.commandAction(midlet.backCommand, form);
      waitUntilShown(canvas);
      assertEquals(1, midlet.menuMode);
  }

  @Test
  public void soundRowSwitchesMusic() throws Exception
  {
      waitForPlayer(Player.STARTED);
      canvas.keyPressed(DOWN);
      canvas.keyPressed(SELECT);
      assertTrue(Ganesh.soundMuted);
      // Stopping a started player returns it to PREFETCHED.
      assertEquals(Player.PREFETCHED, midlet.player.getState());
      assertEquals(0x707070, pixel(paint(), 94, 145));
      // A second later the animation must still not have restarted the muted music.
      Thread.sleep(1000);
      assertEquals(Player.PREFETCHED, midlet.player.getState());
      canvas.keyPressed(SELECT);
      assertFalse(Ganesh.soundMuted);
      waitForPlayer(Player.STARTED);
      assertEquals(0x207020, pixel(paint(), 94, 145));
  }

  @Test
  public void softKeysOpenAndLeaveTheSubmenu() throws Exception
  {
      canvas.keyPressed(DOWN);
      canvas.keyPressed(DOWN);
      // The canvas has its soft keys once it is painted.
      paint();
      // The left soft key fires selectCommand, which the paint above set; row 2 opens the submenu.
      canvas.keyPressed(LEFT_SOFT);
      assertEquals(2, midlet.menuMode);
      paint();
      assertEquals("Back", canvas.rightCommand.getLabel());
      // The right soft key is now Back with the canvas as d, so only menuMode returns to 1.
      canvas.keyPressed(RIGHT_SOFT);
      assertEquals(1, midlet.menuMode);
      // The menu stays shown and keeps taking keys.
      Thread.sleep(500);
      assertSame(canvas, Display.getDisplay(midlet).getCurrent());
      canvas.keyPressed(DOWN);
      // The selection stayed at row 2, so DOWN reaches 3.
      assertEquals(3, canvas.selectedIndex);
  }

  @Test
  public void submenuRowsShowTheirTexts() throws Exception
  {
      canvas.keyPressed(DOWN);
      canvas.keyPressed(DOWN);
      canvas.keyPressed(SELECT);
      canvas.keyPressed(SELECT);
      Form form = waitUntilHidden();
      assertEquals("About us", form.getTitle());
      assertEquals(resource("/aboutus.txt"), ((StringItem)form.get(0)).getText());
      midlet.commandAction(midlet.backCommand, form);
      waitUntilShown(canvas);
      assertEquals(2, midlet.menuMode);
      canvas.keyPressed(DOWN);
      canvas.keyPressed(SELECT);
      form = waitUntilHidden();
      assertEquals("Description", form.getTitle());
      assertEquals(resource("/description.txt"), ((StringItem)form.get(0)).getText());
  }

  @Test
  public void exitRowAndExitSoftKeyEndTheMidlet() throws Exception
  {
      waitForPlayer(Player.STARTED);
      Player music = midlet.player;
      // UP from row 0 wraps to the exit row, 3.
      canvas.keyPressed(UP);
      canvas.keyPressed(SELECT);
      assertEquals(Player.CLOSED, music.getState());
      assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
      // start launches a new MIDlet and resets the fields for the soft-key half of the test.
      start();
      // The soft keys exist only once painted; in the main menu the right one is Exit.
      paint();
      canvas.keyPressed(RIGHT_SOFT);
      assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }

  Image paint()
  {
      Image screen = Image.createImage(240, 320);
      canvas.paint(screen.getGraphics());
      return screen;
  }

  static int pixel(Image image, int x, int y)
  {
      int[] rgb = new int[1];
      image.getRGB(rgb, 0, 1, x, y, 1, 1);
      return rgb[0] & 0xffffff;
  }

  static boolean hasWhite(Image image, int fromX, int toX)
  {
      // Scans the bottom 28 pixel rows, 292 to 319, where the soft-key labels are drawn.
      for(int x = fromX; x < toX; x++)
          for(int y = 292; y < 320; y++)
              if(pixel(image, x, y) == 0xffffff)
                  return true;
      return false;
  }

  String focus()
  {
      // "?" means no item is focused; it fails the order check in starCirclesOnlyWhileShown.
      return canvas.chalisaFocused ? "C" : canvas.soundFocused ? "S" : canvas.infoFocused ? "I" : canvas.exitFocused ? "E" : "?";
  }

  static String resource(String name) throws Exception
  {
      // Decodes the resource as UTF-8, as showText does, so the form's text can be compared whole.
      Reader in = new InputStreamReader(GaneshTest.class.getResourceAsStream(name), "UTF-8");
      StringBuilder text = new StringBuilder();
      for(int c = in.read(); c != -1; c = in.read())
          text.append((char)c);
      return text.toString();
  }

  void waitForPlayer(int state) throws Exception
  {
      // The player stays null until a tune has been chosen, so null counts as not yet in the
      // state.
      for(int i = 0; i < 100 && (midlet.player == null || midlet.player.getState() != state); i++)
          Thread.sleep(50);
      assertEquals(state, midlet.player.getState());
  }

  void waitUntilShown(Displayable shown) throws Exception
  {
      // Waits for both the shown Displayable and the canvas's own isShown, since the first can
      // change before the second.
      for(int i = 0; i < 100 && !(Display.getDisplay(midlet).getCurrent() == shown && canvas.isShown()); i++)
          Thread.sleep(50);
      assertTrue(canvas.isShown());
  }

  Form waitUntilHidden() throws Exception
  {
      for(int i = 0; i < 100 && canvas.isShown(); i++)
          Thread.sleep(50);
      assertFalse(canvas.isShown());
      // The cast assumes the screen that replaced the canvas is one of showText's forms.
      return (Form)Display.getDisplay(midlet).getCurrent();
  }
}
