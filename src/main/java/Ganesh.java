import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. It shows MainMenuCanvas, answers the canvas's commands with text screens, the
 * sound switch, the submenu and exit, and plays the menu music.
 */
public class Ganesh extends MIDlet
  implements CommandListener
{

  static boolean soundMuted = false;
  /**
   * 1 is the main menu and 2 the submenu.
   */
  int menuMode = 1;
  /**
   * x of the soft key label that drawText draws next.
   */
  int softKeyX;
  MainMenuCanvas menuCanvas;
  Command selectCommand = new Command("Select", Command.OK, 1);
  Command exitCommand = new Command("Exit", Command.EXIT, 1);
  Command backCommand = new Command("Back", Command.BACK, 1);
  Player player;
  /**
   * The last state asked for: 1 playing, 2 stopped.
   */
  int playerState;
  /**
   * The tune playing: /sound/<playerMode>.mid. 0 is none yet.
   */
  int playerMode;

  public void startApp()
  {
      if(menuCanvas == null)
      {
          menuCanvas = new MainMenuCanvas(this, this, "Ganesh");
          Display.getDisplay(this).setCurrent(menuCanvas);
      }
  }

  public void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
      if(player != null)
          player.close();
      player = null;
  }

  /**
   * Called first in every paint of the canvas: sets its soft keys for the menu mode.
   */
  void prepareFrame()
  {
      menuCanvas.setSoftKey(selectCommand, 0);
      menuCanvas.setSoftKey(menuMode == 1 ? exitCommand : backCommand, 1);
  }

  /**
   * Draws text at (softKeyX, y) with the given anchor, clipped to width pixels.
   */
  void drawText(Graphics g, String text, int width, int y, int anchor)
  {
      g.setClip(softKeyX, y, width, g.getFont().getHeight());
      g.drawString(text, softKeyX, y, anchor);
      g.setClip(0, 0, 240, 320);
  }

  public void commandAction(Command c, Displayable d)
  {
      if(c == exitCommand)
      {
          destroyApp(true);
          notifyDestroyed();
      } else
      if(c == backCommand)
      {
          // Back on the canvas leaves the submenu; Back on a text screen returns to the canvas.
          // The canvas is not set current again while it is shown: that would hide it.
          if(d == menuCanvas)
              menuMode = 1;
          else
              Display.getDisplay(this).setCurrent(menuCanvas);
      } else
      if(menuMode == 1)
      {
          switch(menuCanvas.selectedIndex)
          {
          case 0:
              showText("Chalisa", "/chalisa.txt");
              break;

          case 1:
              // Turned on again, the animation's next tick starts the music.
              soundMuted = !soundMuted;
              if(soundMuted)
                  setPlayerState(2);
              break;

          case 2:
              menuMode = 2;
              break;

          case 3:
              destroyApp(true);
              notifyDestroyed();
              break;
          }
      } else
      if(menuCanvas.subIndex == 0)
          showText("About us", "/aboutus.txt");
      else
          showText("Description", "/description.txt");
  }

  /**
   * Shows a text screen holding a UTF-8 resource, with a Back command to the menu canvas.
   */
  void showText(String title, String resource)
  {
      Form form = new Form(title);
      try
      {
          InputStream in = getClass().getResourceAsStream(resource);
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          for(int b = in.read(); b != -1; b = in.read())
              out.write(b);
          in.close();
          form.append(new String(out.toByteArray(), "UTF-8"));
      }
      catch(Exception exception) { }
      form.addCommand(backCommand);
      form.setCommandListener(this);
      Display.getDisplay(this).setCurrent(form);
  }

  /**
   * 1 starts the player if it is not started, 2 stops it.
   */
  public void setPlayerState(int state)
  {
      playerState = state;
      try
      {
          if(player == null)
              return;
          if(state == 1 && player.getState() != Player.STARTED)
              player.start();
          else
          if(state == 2)
              player.stop();
      }
      catch(Exception exception)
      {
          return;
      }
  }

  /**
   * Chooses the looping tune /sound/<mode>.mid. The same mode again changes nothing.
   */
  public void setPlayerMode(int mode)
  {
      if(mode == playerMode)
          return;
      playerMode = mode;
      try
      {
          if(player != null)
              player.close();
          player = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + mode + ".mid"), "audio/midi");
          player.setLoopCount(-1);
          if(playerState == 1)
              player.start();
      }
      catch(Exception exception)
      {
          return;
      }
  }
}
