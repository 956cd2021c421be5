/*
 * Draws a full-screen animated menu and turns key presses into command callbacks for the listener.
 * A thread started in the constructor moves a small star through four fixed spots, and paint reads
 * the same flags to decide what to draw. The thread idles while the canvas is hidden. showNotify
 * loads every image and wakes the thread; hideNotify stops it and drops the background. paint
 * therefore needs showNotify to have run first. midlet.menuMode chooses between a four-row menu
 * driven by selectedIndex and a two-row menu driven by subIndex, and keyPressed moves these
 * indexes with wraparound.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Canvas and animation loop in one object: the Runnable side is run by animThread, and the drawing
 * side is run by the UI thread's paint calls. Both share the star flags below.
 */
public final class MainMenuCanvas extends FullCanvas
  implements Runnable
{

  /**
   * Source of menuMode, the player calls, prepareFrame, drawText and softKeyX. It is set before
   * animThread starts, because run calls midlet methods.
   */
  Ganesh midlet;
  /**
   * run keeps looping only while the thread executing it is the one held here, so replacing or
   * clearing this reference ends the loop at its next check.
   */
  Thread animThread;
  /**
   * Set by showNotify and cleared by hideNotify. run checks it on every pass to choose between
   * animating and waiting on this object's monitor.
   */
  private boolean running = false;
  /**
   * True after hideNotify; keyPressed ignores every key while it is set. showNotify clears it only
   * after all images have loaded.
   */
  private boolean hidden;
  /**
   * starShown, starBlink and stepPending mark where the star is in its cycle at the current spot.
   * run advances them, and paint also clears starShown once the cycle has passed its first tick.
   */
  boolean starShown;
  boolean starBlink;
  /**
   * True when the star is waiting to start at a new spot. It starts true so the first pass of run
   * begins a cycle at once.
   */
  boolean stepPending;
  /**
   * Exactly one of these four flags is true at any time: it starts with chalisaFocused, and each
   * rotation in run sets the next flag before clearing the current one. They choose the star's
   * spot, not the highlighted row.
   */
  boolean chalisaFocused;
  boolean soundFocused;
  boolean infoFocused;
  boolean exitFocused;
  /**
   * Counts animation passes at the current spot, from 0 up to 3. On reaching 3 it is reset to 0
   * when the star moves on.
   */
  int tickCount;
  Image backgroundImage;

  /**
   * width and height are read once in the constructor; the menu rows are centred from them.
   */
  int width;

  int height;
  /**
   * clearItems resets this to 0. paint takes its "No Data" branch only when it is negative.
   */
  int itemCount;
  int titleX;
  CommandListener listener;
  String title;
  /**
   * Small plain system font, set on the Graphics before the menu is drawn.
   */
  Font font;
  /**
   * Anchor for the "No Data" string only; images are drawn with anchor 0.
   */
  int anchor;
  /**
   * Fixed capacity of 20 slots. This class only ever clears them.
   */
  MainMenuItem items[];
  /**
   * leftCommand and rightCommand are filled by setSoftKey and fired by keyPressed. When non-null,
   * their labels are drawn at the bottom of the screen.
   */
  Command leftCommand;
  Command rightCommand;

  Image chalisaImage;
  Image chalisaSelectedImage;
  Image optionsImage;
  Image infoImage;
  Image infoSelectedImage;
  Image exitImage;
  Image exitSelectedImage;
  Image soundOnImage;
  Image soundOnSelectedImage;
  Image soundOffImage;
  Image soundOffSelectedImage;
  /**
   * Drawn 25 px left of selectorX, beside whichever row is highlighted.
   */
  Image selectorImage;
  /**
   * Always drawn through a 34×33 clip, so only one 34-px-wide slice of the image shows at a time.
   */
  Image starImage;

  Image panelImage;

  Image aboutusImage;
  Image aboutusSelectedImage;
  Image descriptionImage;
  Image descriptionSelectedImage;
  /**
   * Left edge of the chalisa row, computed in the menuMode 1 branch of paint. The menuMode 2
   * branch reuses whatever value the last mode-1 paint left here, which is 0 if none has run.
   */
  int selectorX;
  int infoX;
  int exitX;
  int aboutusX;
  int descriptionX;
  /**
   * Top of the first menu row, recomputed on every paint as height / 2 - 70.
   */
  int menuY;
  /**
   * Holds List.SELECT_COMMAND. keyPressed passes List.SELECT_COMMAND itself rather than this
   * field.
   */
  Command selectCommand;
  /**
   * Highlighted row in menuMode 1, from 0 to 3: chalisa, sound, info, exit.
   */
  int selectedIndex;
  /**
   * Highlighted row in menuMode 2, 0 or 1: about us, description.
   */
  int subIndex;
  int soundX;
  
  public MainMenuCanvas(Ganesh ganesh, CommandListener commandlistener, String s)
  {
    super();
	  selectCommand = List.SELECT_COMMAND;
	  anchor = Graphics.TOP | Graphics.LEFT;
      selectorX = 0;
      infoX = 0;
      exitX = 0;
      aboutusX = 0;
      descriptionX = 0;
      soundX = 0;
      menuY = 0;
      starShown = false;
      starBlink = false;
      stepPending = true;
      chalisaFocused = true;
      soundFocused = false;
      infoFocused = false;
      exitFocused = false;
      tickCount = 0;
    // Size is taken once here. A later size change is not picked up by the cached values.
    width = getWidth();
    height = getHeight();
    itemCount = 0;
    titleX = 20;
    items = new MainMenuItem[20];
      try
      {
          // midlet must be assigned before the thread starts, since run dereferences it. run idles
          // until showNotify sets running, so no images are needed yet.
          midlet = ganesh;
          listener = commandlistener;
          title = s;
          // animThread is always null in a freshly built object, so the thread is always started
          // here. Nothing else in this class starts another one.
          if(animThread == null)
          {
              animThread = new Thread(this);
              animThread.start();
          }
          font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
          Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
          // Adds the remainder of width over 50. For example, a 240-px-wide screen gives 20 + 40 =
          // 60.
          titleX += width % 50;
      }
      catch(Exception exception)
      {
          // Any exception leaves the fields set so far and abandons the rest of the setup.
          return;
      }
  }

  
  public final void paint(Graphics g)
  {
	  
  	try
      {
          // Called first on every frame, before anything is drawn.
          midlet.prepareFrame();
          g.setColor(0xffffff);
          // The full white fill erases the previous frame, including any star slice, so a star
          // appears only in frames where the flags call for it.
          g.fillRect(0,0, width, height);
          // Read from the Graphics' current font before setFont; it is used only to centre "No
          // Data" vertically.
          int fontHeight = g.getFont().getHeight();
          g.drawImage(backgroundImage , 0, 0, 0);
          // The panel is drawn at a fixed y of 292, whatever the screen height.
          g.drawImage(panelImage , 0, 292, 0);
          g.setFont(font);
          if(itemCount < 0)
          {
              g.drawString("No Data", (width - g.getFont().stringWidth(title)) / 2 + 1, (height - fontHeight) / 2 + 1, anchor);
          } else
          {
              if(midlet.menuMode == 1)
              {
                  // Rows are stacked downward from here with 10 px gaps. For example, at height
                  // 320, menuY is 90; if chalisaImage were 30 px tall, the sound row would start
                  // at 130.
                  menuY = height / 2 - 70;
                  selectorX = (width - chalisaImage.getWidth()) / 2;
                  g.drawImage(chalisaImage, selectorX, menuY, 0);
                  // The sound row shows the on or off image according to the static mute flag, and
                  // is re-centred from that image's own width.
                  if(!Ganesh.soundMuted)
                  {
                      soundX = (width - soundOnImage.getWidth()) / 2;
                      g.drawImage(soundOnImage,soundX, menuY + chalisaImage.getHeight() + 10, 0);
                  } else
                  {
                      soundX = (width - soundOffImage.getWidth()) / 2;
                      g.drawImage(soundOffImage,soundX, menuY + chalisaImage.getHeight() + 10, 0);
                  }
                  infoX = (width - infoImage .getWidth()) / 2;
                  // The gap below the sound row is measured with soundOnImage's height, whichever
                  // sound image was actually drawn.
                  g.drawImage(infoImage ,infoX, menuY + chalisaImage.getHeight() + 10 + soundOnImage .getHeight() + 10, 0);
                  exitX = (width - exitImage.getWidth()) / 2;
                  g.drawImage(exitImage,exitX, menuY + chalisaImage.getHeight() + 10 + soundOnImage.getHeight() + 10 + infoImage .getHeight() + 10, 0);
                  // Each selectedIndex branch draws the selector arrow plus the highlighted
                  // variant of its row. It then draws the star at the spot chosen by the one true
                  // focus flag.
                  if(selectedIndex == 0)
                  {
                      // The arrow sits 25 px left of the chalisa row's left edge and 3 px above
                      // the row top.
                      g.drawImage(selectorImage , selectorX - 25, menuY-3, 0);
                      g.drawImage(chalisaSelectedImage ,selectorX, menuY, 0);
                      // The else-if chain tests info first, but since only one focus flag is true,
                      // order does not change the result.
                      if(infoFocused)
                      {
                          if(starShown)
                          {
                              // Clipping to a 34×33 box at (145,71) means drawing the image at x
                              // 145 shows its first 34-px slice.
                              g.setClip(145, 71, 34, 33);
                              g.drawImage(starImage , 145, 71, 0);
                              // Restores a full 240×320 clip so later drawing is not confined to
                              // the star box.
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(145, 71, 34, 33);
                                  // Drawing 34 px left of the same clip (111 = 145 - 34) shows the
                                  // image's second 34-px slice in the box instead.
                                  g.drawImage(starImage , 111, 71, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          // Once run has cleared stepPending while starBlink is on, paint clears
                          // starShown. Later passes at this spot then draw only the second slice,
                          // and run does not restart the cycle until the spot changes.
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(145, 71, 34, 33);
                              g.drawImage(starImage , 111, 71, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(chalisaFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(52, 86, 34, 33);
                              g.drawImage(starImage , 52, 86, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(52, 86, 34, 33);
                                  g.drawImage(starImage , 18, 86, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(52, 86, 34, 33);
                              g.drawImage(starImage , 18, 86, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(soundFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(98, 73, 34, 33);
                              g.drawImage(starImage , 98, 73, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(98, 73, 34, 33);
                                  g.drawImage(starImage , 64, 73, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(98, 73, 34, 33);
                              g.drawImage(starImage , 64, 73, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(exitFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(116, 92, 34, 33);
                              g.drawImage(starImage , 116, 92, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(116, 92, 34, 33);
                                  g.drawImage(starImage , 82, 92, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(116, 92, 34, 33);
                              g.drawImage(starImage , 82, 92, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }
                  } else
                  if(selectedIndex == 1)
                  {
                      // Same arrow as row 0, moved down by one row pitch (chalisa height + 10) and
                      // 7 px up.
                      g.drawImage(selectorImage , selectorX - 25, (menuY + chalisaImage.getHeight() + 10) - 7, 0);
                      // The highlighted sound row keeps the mute choice, re-centred from the
                      // selected image's width.
                      if(!Ganesh.soundMuted)
                      {
                          soundX = (width - soundOnSelectedImage.getWidth()) / 2;
                          g.drawImage(soundOnSelectedImage ,soundX, menuY + chalisaImage.getHeight() + 10, 0);
                      } else
                      {
                          soundX = (width - soundOffSelectedImage.getWidth()) / 2;
                          g.drawImage(soundOffSelectedImage ,soundX, menuY + chalisaImage.getHeight() + 10, 0);
                      }
                      if(infoFocused)
                      {
                          if(starShown)
                          {
                              // For this row the star's y is shifted by one row pitch. For
                              // example, with a 30-px chalisa image, 87 + 40 - 20 gives a star box
                              // at y 107.
                              g.setClip(145, (87 + (chalisaImage.getHeight() + 10)) - 20, 34, 33);
                              g.drawImage(starImage , 145, (87 + (chalisaImage.getHeight() + 10)) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(145, (87 + (chalisaImage.getHeight() + 10)) - 20, 34, 33);
                                  g.drawImage(starImage , 111, (87 + (chalisaImage.getHeight() + 10)) - 20, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(145, (87 + (chalisaImage.getHeight() + 10)) - 20, 34, 33);
                              g.drawImage(starImage , 111, (87 + (chalisaImage.getHeight() + 10)) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(chalisaFocused)
                      {
                          if(starShown)
                          {
                              // Chalisa-spot star y for row 1: 106 + pitch + 3 - 20. The x pair is
                              // 57 and 23, again 34 apart.
                              g.setClip(57, ((106 + (chalisaImage.getHeight() + 10)) + 3) - 20, 34, 33);
                              g.drawImage(starImage, 57, ((106 + (chalisaImage.getHeight() + 10)) + 3) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(57, ((106 + (chalisaImage.getHeight() + 10)) + 3) - 20, 34, 33);
                                  g.drawImage(starImage , 23, ((106 + (chalisaImage.getHeight() + 10)) + 3) - 20, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(57, ((106 + (chalisaImage.getHeight() + 10)) + 3) - 20, 34, 33);
                              g.drawImage(starImage , 23, (106 + (chalisaImage.getHeight() + 10) + 3) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(soundFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(98, (88 + (chalisaImage.getHeight() + 10)) - 20, 34, 33);
                              g.drawImage(starImage , 98, (88 + (chalisaImage.getHeight() + 10)) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(98, (88 + (chalisaImage.getHeight() + 10)) - 20, 34, 33);
                                  g.drawImage(starImage , 64, (88 + (chalisaImage.getHeight() + 10)) - 20, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(98, (88 + (chalisaImage.getHeight() + 10)) - 20, 34, 33);
                              g.drawImage(starImage , 64, (88 + (chalisaImage.getHeight() + 10)) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(exitFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(116, (112 + (chalisaImage.getHeight() + 10)) - 4 - 20, 34, 33);
                              g.drawImage(starImage , 116, (112 + (chalisaImage.getHeight() + 10)) - 4 - 20, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(116, (112 + (chalisaImage.getHeight() + 10)) - 4 - 20, 34, 33);
                                  g.drawImage(starImage , 82, (112 + (chalisaImage.getHeight() + 10)) - 4 - 20, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(116, (112 + (chalisaImage.getHeight() + 10)) - 4 - 20, 34, 33);
                              g.drawImage(starImage, 82, (112 + (chalisaImage.getHeight() + 10)) - 4 - 20, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }
                  } else
                  if(selectedIndex == 2)
                  {
                      // The arrow moves down by two pitches, using the chalisa and sound heights,
                      // and 4 px up.
                      g.drawImage(selectorImage, selectorX - 25, (menuY + chalisaImage.getHeight() + 10 + soundOnImage.getHeight() + 10) - 4, 0);
                      g.drawImage(infoSelectedImage, infoX, (menuY + chalisaImage.getHeight() + 10) + soundOnImage.getHeight() + 10, 0);
                      if(infoFocused)
                      {
                          if(starShown)
                          {
                              // For row 2 the star shift is twice optionsImage's height plus 20.
                              // optionsImage is used only for this measurement, never drawn.
                              g.setClip(145, (87 + (optionsImage.getHeight() * 2 + 20)) - 20, 34, 33);
                              g.drawImage(starImage , 145, (87 + (optionsImage.getHeight() * 2 + 20)) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(145, (87 + (optionsImage.getHeight() * 2 + 20)) - 20, 34, 33);
                                  g.drawImage(starImage , 111, ((87 + optionsImage.getHeight() * 2) + 20) - 20, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(145, (87 + (optionsImage.getHeight() * 2 + 20)) - 20, 34, 33);
                              g.drawImage(starImage , 111, ((87 + optionsImage.getHeight() * 2) + 20) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(chalisaFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(57, (106 + (optionsImage.getHeight() * 2 + 20) + 3) - 20, 34, 33);
                              g.drawImage(starImage, 57, (106 + (optionsImage.getHeight() * 2 + 20) + 3) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(57, (106 + (optionsImage.getHeight() * 2 + 20) + 3) - 20, 34, 33);
                                  g.drawImage(starImage , 23, 106 + (optionsImage.getHeight() * 2 + 20) + 3 - 20, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(57, (106 + (optionsImage.getHeight() * 2 + 20) + 3) - 20, 34, 33);
                              g.drawImage(starImage, 23, (106 + (optionsImage.getHeight() * 2 + 20) + 3) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(soundFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(98, (88 + (optionsImage.getHeight() * 2 + 20)) - 20, 34, 33);
                              g.drawImage(starImage, 98, (88 + (optionsImage.getHeight() * 2 + 20)) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(98, (88 + (optionsImage.getHeight() * 2 + 20)) - 20, 34, 33);
                                  g.drawImage(starImage , 64, (88 + (optionsImage.getHeight() * 2 + 20)) - 20, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(98, (88 + (optionsImage.getHeight() * 2 + 20)) - 20, 34, 33);
                              g.drawImage(starImage, 64, (88 + (optionsImage.getHeight() * 2 + 20)) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(exitFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(116, (112 + (optionsImage.getHeight() * 2 + 20)) - 4 - 20, 34, 33);
                              g.drawImage(starImage , 116, 112 + (optionsImage.getHeight() * 2 + 20) - 4 - 20, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(116, (112 + (optionsImage.getHeight() * 2 + 20)) - 4 - 20, 34, 33);
                                  g.drawImage(starImage , 82, (112 + (optionsImage.getHeight() * 2 + 20)) - 4 - 20, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(116, (112 + (optionsImage.getHeight() * 2 + 20)) - 4 - 20, 34, 33);
                              g.drawImage(starImage , 82, (112 + (optionsImage.getHeight() * 2 + 20)) - 4 - 20, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }
                  } else
                  if(selectedIndex == 3)
                  {
                      // Exit row: three pitches down from menuY, using the chalisa, sound and info
                      // heights.
                      g.drawImage(selectorImage, selectorX - 25, ((menuY + chalisaImage.getHeight() + 10 + soundOnImage.getHeight() + 10 + infoImage.getHeight() + 10) - 4), 0);
                      g.drawImage(exitSelectedImage, exitX, ((menuY + chalisaImage.getHeight() + 10 + soundOnImage.getHeight() + 10 + infoImage.getHeight() + 10)), 0);
                      if(infoFocused)
                      {
                          if(starShown)
                          {
                              // For row 3 the star shift is three times infoImage's height plus
                              // 30.
                              g.setClip(145, (87 + (infoImage.getHeight() * 3 + 30)) - 20, 34, 33);
                              g.drawImage(starImage , 145, (87 + (infoImage.getHeight() * 3 + 30)) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(145, (87 + (infoImage.getHeight() * 3 + 30)) - 20, 34, 33);
                                  g.drawImage(starImage , 111, ((87 + infoImage.getHeight() * 3) + 30) - 20, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(145, (87 + (infoImage.getHeight() * 3 + 30)) - 20, 34, 33);
                              g.drawImage(starImage , 111, ((87 + infoImage.getHeight() * 3) + 30) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(chalisaFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(57, (106 + (infoImage.getHeight() * 3 + 30) + 3) - 20 , 34, 33);
                              g.drawImage(starImage , 57, 106 + (infoImage.getHeight() * 3 + 30) + 3 - 20, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(57, (106 + (infoImage.getHeight() * 3 + 30) + 3) - 20, 34, 33);
                                  g.drawImage(starImage , 23, (106 + (infoImage.getHeight() * 3 + 30) + 3) - 20, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(57, (106 + (infoImage.getHeight() * 3 + 30) + 3) - 20, 34, 33);
                              g.drawImage(starImage, 23, (106 + (infoImage.getHeight() * 3 + 30) + 3) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(soundFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(98, (88 + (infoImage.getHeight() * 3 + 30)) - 20, 34, 33);
                              g.drawImage(starImage , 98, (88 + (infoImage.getHeight() * 3 + 30)) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(98, (88 + (infoImage.getHeight() * 3 + 30)) - 20, 34, 33);
                                  g.drawImage(starImage , 64, ((88 + (infoImage.getHeight() * 3 + 30)) - 20), 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(98, ((88 + (infoImage.getHeight() * 3 + 30)) - 20), 34, 33);
                              g.drawImage(starImage , 64, ((88 + (infoImage.getHeight() * 3 + 30)) - 20), 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(exitFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(116, (112 + (infoImage.getHeight() * 3 + 30)) - 4 - 20, 34, 33);
                              g.drawImage(starImage, 116, (112 + (infoImage.getHeight() * 3 + 30)) - 4 - 20, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(116, (112 + (infoImage.getHeight() * 3 + 30)) - 4 - 20, 34, 33);
                                  g.drawImage(starImage, 82, (112 + (infoImage.getHeight() * 3 + 30)) - 4 - 20, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(116, (112 + (infoImage.getHeight() * 3 + 30)) - 4 - 20, 34, 33);
                              g.drawImage(starImage, 82, (112 + (infoImage.getHeight() * 3 + 30)) - 4 - 20, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }
                  }
              } else
              if(midlet.menuMode == 2)
              {
                  // Second menu: two rows, about us then description, laid out from the same menuY
                  // as the first menu.
                  menuY = height / 2 - 70;
                  aboutusX = (width - aboutusImage.getWidth()) / 2;
                  g.drawImage(aboutusImage, aboutusX, menuY, 0);
                  descriptionX = (width - descriptionImage.getWidth()) / 2;
                  g.drawImage(descriptionImage, descriptionX, menuY + aboutusImage.getHeight() + 10, 0);
                  if(subIndex == 0)
                  {
                      // The arrow's x comes from selectorX, the chalisa row's left edge from an
                      // earlier mode-1 paint, and sits 6 px above the row.
                      g.drawImage(selectorImage, selectorX - 25, menuY - 6, 0);
                      g.drawImage(aboutusSelectedImage , aboutusX, menuY, 0);
                      if(infoFocused)
                      {
                          if(starShown)
                          {
                              // In this branch the star boxes use fixed coordinates, so they do
                              // not follow the about-us image's size.
                              g.setClip(145, 67, 34, 33);
                              g.drawImage(starImage, 145, 67, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(145, 67, 34, 33);
                                  g.drawImage(starImage, 111, 67, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(145, 67, 34, 33);
                              g.drawImage(starImage, 111, 67, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(chalisaFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(57, 89, 34, 33);
                              g.drawImage(starImage, 57, 89, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(57, 89, 34, 33);
                                  g.drawImage(starImage, 23, 89, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(57, 89, 34, 33);
                              g.drawImage(starImage, 23, 89, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(soundFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(98, 68, 34, 33);
                              g.drawImage(starImage, 98, 68, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(98, 68, 34, 33);
                                  g.drawImage(starImage, 64, 68, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(98, 68, 34, 33);
                              g.drawImage(starImage, 64, 68, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(exitFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(116, 88, 34, 33);
                              g.drawImage(starImage, 116, 88, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(116, 88, 34, 33);
                                  g.drawImage(starImage, 82, 88, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(116, 88, 34, 33);
                              g.drawImage(starImage, 82, 88, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }
                  } else
                  if(subIndex == 1)
                  {
                      // The arrow moves down by the chalisa image's height plus 10 and 8 px up,
                      // even though the description row is placed below the about-us image.
                      g.drawImage(selectorImage, selectorX - 25, menuY - 5 + chalisaImage.getHeight() + 10 - 3, 0);
                      g.drawImage(descriptionSelectedImage, (descriptionX), (menuY + aboutusImage.getHeight() + 10), 0);
                      if(infoFocused)
                      {
                          if(starShown)
                          {
                              // The star y shift for this row uses the chalisa height plus 10,
                              // matching the arrow above.
                              g.setClip(145, (87 + (chalisaImage.getHeight() + 10) - 20), 34, 33);
                              g.drawImage(starImage , 145, (87 + (chalisaImage.getHeight() + 10) - 20), 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(145, (87 + (chalisaImage.getHeight() + 10) - 20), 34, 33);
                                  g.drawImage(starImage , 111, (87 + (chalisaImage.getHeight() + 10)) - 20, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(145, (87 + (chalisaImage.getHeight() + 10)) - 20, 34, 33);
                              g.drawImage(starImage , 111, (87 + (chalisaImage.getHeight() + 10)) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(chalisaFocused)
                      {
                          if(starShown)
                          {
                              g.setClip(57, (106 + chalisaImage.getHeight() + 10) - 20, 34, 33);
                              g.drawImage(starImage , 57, (106 + chalisaImage.getHeight() + 10) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                              if(starBlink)
                              {
                                  g.setClip(57, (106 + chalisaImage.getHeight() + 10) - 20, 34, 33);
                                  g.drawImage(starImage , 23, (106 + chalisaImage.getHeight() + 10) - 20, 0);
                                  g.setClip(0, 0, 240, 320);
                              }
                          }
                          if(!stepPending && starBlink)
                          {
                              starShown = false;
                              g.setClip(57, (106 + chalisaImage.getHeight() + 10) - 20, 34, 33);
                              g.drawImage(starImage, 23, (106 + chalisaImage.getHeight() + 10) - 20, 0);
                              g.setClip(0, 0, 240, 320);
                          }
                      }else if(soundFocused)
                      {

							// Sound-spot star for the description row: box at x 98, with the
							// second slice drawn at 64.
							if (starShown) {
								g.setClip(98,
										((88 + chalisaImage.getHeight()) + 10)
												- 20, 34, 33);
								g.drawImage(starImage, 98,
										((88 + chalisaImage.getHeight()) + 10)
												- 20, 0);
								g.setClip(0, 0, 240, 320);
								if (starBlink) {
									g.setClip(
											98,
											(88 + chalisaImage.getHeight() + 10 - 20),
											34, 33);
									g.drawImage(starImage, 64, (88 + chalisaImage
											.getHeight()) + 10 - 20, 0);
									g.setClip(0, 0, 240, 320);
								}
							}
							if (!stepPending && starBlink) {
								starShown = false;
								g.setClip(
										98,
										(88 + chalisaImage.getHeight() + 10 - 20),
										34, 33);
								g.drawImage(starImage, 64, (88 + chalisaImage
										.getHeight()) + 10 - 20, 0);
								g.setClip(0, 0, 240, 320);
							}
						
                          
                      }else if(exitFocused)
                      {

							// Exit-spot star for the description row: box at x 116, y = 112 +
							// chalisa height + 10 - 24, second slice at x 82.
							if (starShown) {
								g.setClip(
										116,
										((112 + chalisaImage.getHeight()) + 10)
												- 4 - 20, 34, 33);
								g.drawImage(starImage, 116,
										(112 + chalisaImage.getHeight() + 10 - 4 - 20),
										0);
								g.setClip(0, 0, 240, 320);
								if (starBlink) {
									g.setClip(
											116,
											((112 + chalisaImage.getHeight()) + 10)
													- 4 - 20, 34, 33);
									g.drawImage(starImage, 82,
											(112 + chalisaImage.getHeight() + 10 - 4 - 20),
											0);
									g.setClip(0, 0, 240, 320);
								}
							}
							if (!stepPending && starBlink) {
								starShown = false;
								g.setClip(
										116,
										 (112 + chalisaImage.getHeight() + 10
												- 4 - 20), 34, 33);
								g.drawImage(starImage, 82,
										(112 + chalisaImage.getHeight() + 10 - 4 - 20),
										0);
								g.setClip(0, 0, 240, 320);
							}

                      }
                  }
              }
              // Soft-key labels are drawn after the menu so they sit on top. softKeyX is set just
              // before each drawText call, giving each label its own x.
              if(leftCommand != null)
              {
                  midlet.softKeyX = 3;
                  midlet.drawText(g, leftCommand.getLabel(), 120, height - 15, 0);
              }
              if(rightCommand != null)
              {
                  // Right label x counts 8 px per character. For example, on a 240-px screen a
                  // 4-letter label gives 240 - 32 - 3 + 8 = 213.
                  midlet.softKeyX = (getWidth() - rightCommand.getLabel().length() * 8) - 3 + 8;
                  midlet.drawText(g, rightCommand.getLabel(), 120, height - 15, 0);
              }
          }
          return;
      }catch(Exception exception)
      {
          // Any exception, including a null image before showNotify has loaded them, ends this
          // frame at the point it was thrown.
          return;
      }
  }

  public final void run()
  {
      try
      {
          // Captured once so each pass can compare it against the current animThread.
          Thread thread = Thread.currentThread();
          do
          {
              if(thread != animThread)
                  break;
              if(running)
              {
                  // While sound is not muted, the player state and mode calls are repeated on
                  // every animation pass, not just once.
                  if(!Ganesh.soundMuted)
                  {
                      midlet.setPlayerState(1);
                      midlet.setPlayerMode(2);
                  }
                  // Starts a cycle at a new spot: the first slice is allowed, and after 20 ms the
                  // second slice is switched on too.
                  if(!starShown && stepPending)
                  {
                      starShown = true;
                      Thread.sleep(20L);
                      starBlink = true;
                  }
                  // From here the star stays in its second-slice phase; clearing stepPending lets
                  // paint clear starShown and stops a restart at this spot.
                  if(starBlink)
                  {
                      Thread.sleep(100L);
                      stepPending = false;
                  }
                  // after three ticks the star moves on to the next position in the cycle
                  if(tickCount < 3)
                  {
                      tickCount++;
                      if(tickCount == 3)
                      {
                          // The fourth tick at a spot switches the star off and rotates focus
                          // chalisa → sound → info → exit → chalisa. It also sets stepPending so
                          // the next pass starts a new cycle without waiting.
                          starBlink = false;
                          // Per spot, the passes take about 20 + 100 + 300 ms, then 100 + 300 ms,
                          // then 100 ms. That is about 920 ms before the star moves on.
                          if(chalisaFocused)
                          {
                              soundFocused = true;
                              chalisaFocused = false;
                              stepPending = true;
                              tickCount = 0;
                          } else
                          if(soundFocused)
                          {
                              infoFocused = true;
                              soundFocused = false;
                              stepPending = true;
                              tickCount = 0;
                          } else
                          if(infoFocused)
                          {
                              exitFocused = true;
                              infoFocused = false;
                              stepPending = true;
                              tickCount = 0;
                          } else
                          if(exitFocused)
                          {
                              chalisaFocused = true;
                              exitFocused = false;
                              stepPending = true;
                              tickCount = 0;
                          }
                      }
                  }
                  // serviceRepaints first flushes the repaint asked for on the previous pass; then
                  // a new repaint is queued for the flags just set.
                  serviceRepaints();
                  repaint();
                  // The 300 ms wait happens only mid-cycle. After a rotation, the loop runs again
                  // at once to start the star at its new spot. A notify from showNotify can end
                  // this wait early.
                  if(!stepPending)
                  {
                      synchronized(this)
                      {
                          wait(300L);
                      }
                  }
              } else
              {
                  // idle until showNotify wakes the thread
                  try
                  {
                      // Idle until showNotify sets running and notifies; running is read again
                      // under the lock, so a notify sent since the check above is not lost.
                      // Interrupts here are swallowed by the inner catch, so the loop just checks
                      // running again.
                      synchronized(this)
                      {
                          if(!running)
                              wait();
                      }
                  }
                  catch(Exception exception) { }
              }
          } while(true);
      }
      catch(Exception exception)
      {
          // An exception here, such as an interrupt during sleep or the timed wait, ends the loop
          // for good, because this catch is outside it.
          return;
      }
  }

  public final void keyPressed(int keyCode)
  {
      // While hidden, every key is ignored, including the soft keys.
      if(hidden)
          return;
      // Every case ends with break, so the default case in the middle does not fall into the cases
      // after it.
      switch(keyCode)
      {
      // -6 fires the left soft-key command if one is set, then repaints.
      case -6:
          if(leftCommand != null)
              listener.commandAction(leftCommand, this);
          repaint();
          break;

      default:
          break;

      // -5 always sends List.SELECT_COMMAND, whichever menu and row are shown. The listener must
      // read selectedIndex or subIndex to know what was chosen.
      case -5:
          listener.commandAction(List.SELECT_COMMAND, this);
          break;

      // KEY_NUM2 and -1 move the highlight up with wraparound. In menuMode 1, 0 goes to 3; in any
      // other mode, subIndex flips between 0 and 1.
      case KEY_NUM2:
      case -1:
          if(midlet.menuMode == 1)
          {
              if(selectedIndex > 0)
                  selectedIndex--;
              else
                  selectedIndex = 3;
          } else
          if(subIndex > 0)
              subIndex--;
          else
              subIndex = 1;
          repaint();
          break;

      // KEY_NUM8 and -2 move down with wraparound. In menuMode 1, 3 goes back to 0; otherwise
      // subIndex goes 0 → 1 → 0.
      case KEY_NUM8:
      case -2:
          if(midlet.menuMode == 1)
          {
              if(selectedIndex < 3)
                  selectedIndex++;
              else
                  selectedIndex = 0;
          } else
          if(subIndex < 1)
              subIndex++;
          else
              subIndex = 0;
          repaint();
          break;

      // -7 fires the right soft-key command if one is set, then repaints.
      case -7:
          if(rightCommand != null)
              listener.commandAction(rightCommand, this);
          repaint();
          break;
      }
  }

  /**
   * Clears whichever soft-key slot holds this exact reference, checking left first; a command in
   * neither slot changes nothing. No repaint is asked for here.
   */
  public final void removeCommand(Command command)
  {
      if(command == leftCommand)
          leftCommand = null;
      else
      if(command == rightCommand)
          rightCommand = null;
  }

  /**
   * i == 0 sets the left soft key; any other value, negative included, sets the right one.
   */
  public final void setSoftKey(Command command, int i)
  {
      if(i == 0)
          leftCommand = command;
      else
          rightCommand = command;
  }

  /**
   * Does nothing, so commands keep going to the listener passed to the constructor.
   */
  public final void setCommandListener(CommandListener commandlistener)
  {
  }

  /**
   * Stored title; paint uses its width only to centre "No Data".
   */
  public final void setTitle(String s)
  {
      title = s;
  }

  /**
   * The argument is not read. Slots from itemCount down to index 1 are nulled, itemCount is reset
   * to 0, and a repaint is requested.
   */
  public final void clearItems(int i)
  {
      for(int j = itemCount; j > 0; j--)
          items[j] = null;

      itemCount = 0;
      repaint();
  }

  /**
   * Runs each time the canvas becomes visible, so all images are reloaded on every show, not
   * cached across hides.
   */
  public final void showNotify()
  {
      try
      {
          // If any resource fails to load, the catch returns before running is set and hidden is
          // cleared. The animation then stays idle, and keys stay ignored if the canvas had been
          // hidden.
          backgroundImage = Image.createImage("/menu/menuImg.png");
          chalisaImage = Image.createImage("/menu/chalisa.png");
          optionsImage = Image.createImage("/menu/options.png");
          infoImage = Image.createImage("/menu/info.png");
          exitImage = Image.createImage("/menu/exit.png");
          chalisaSelectedImage = Image.createImage("/menu/chalisa2.png");
          Image.createImage("/menu/options2.png");
          infoSelectedImage = Image.createImage("/menu/info2.png");
          exitSelectedImage = Image.createImage("/menu/exit2.png");
          soundOnImage = Image.createImage("/menu/soundon.png");
          soundOnSelectedImage = Image.createImage("/menu/soundon2.png");
          soundOffImage = Image.createImage("/menu/soundoff.png");
          soundOffSelectedImage = Image.createImage("/menu/soundoff2.png");
          selectorImage = Image.createImage("/menu/selector.png");
          panelImage = Image.createImage("/panel_new.png");
          starImage = Image.createImage("/menu/star.png");
          aboutusImage = Image.createImage("/menu/aboutus.png");
          aboutusSelectedImage = Image.createImage("/menu/aboutus2.png");
          descriptionImage = Image.createImage("/menu/description.png");
          descriptionSelectedImage = Image.createImage("/menu/description2.png");
          // running must be true before notify, because the waiting thread rechecks running under
          // the lock after waking.
          running = true;
          // Wakes run from its idle wait. If run is inside the 300 ms timed wait instead, that
          // wait ends early.
          synchronized(this)
          {
              notify();
          }
          // Keys are accepted again only after every image is in place.
          hidden = false;
          repaint();
          return;
      }
      catch(Exception exception)
      {
          return;
      }
  }

  /**
   * Runs when the canvas is hidden. It stops the animation, releases the background image and
   * tells the player to change state.
   */
  public final void hideNotify()
  {
      // Only the background image is released. A paint before the next showNotify throws on this
      // null image right after the white fill, and paint's catch swallows it.
      backgroundImage = null;
      // run sees this at its next check and moves to the idle wait, which needs showNotify to
      // resume.
      running = false;
      midlet.setPlayerState(2);
      // Requests garbage collection right after the background image has been dropped.
      System.gc();
      // Set last, so keyPressed keeps working until the canvas is fully shut down.
      hidden = true;
  }
}
