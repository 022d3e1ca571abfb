/*
 * Full-screen GameCanvas that draws one menu node and turns key and pointer input into selection
 * changes, option saves or manager actions. The constructor queues a menu-loading action on the
 * shared JBManager, and paint shows a loading text until the manager reports the menu loaded. The
 * first loaded paint picks node "M0", may draw an intro splash, and sets introPending. When run
 * executes on a thread, it waits out the intro, optionally shows the sound dialog, then eases
 * scrollY toward the targetScrollY that paint computes and repaints each pass. Input is ignored
 * until that intro phase is over.
 */
package com.rennolix.jbf.menu;

import com.rennolix.jbf.JBAction;
import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.util.JBUtil;
import com.rennolix.jbf.util.MusicPlayer;
import com.rennolix.jbf.util.SoundConfigScreen;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class JBMainMenuCanvas extends GameCanvas implements Runnable {

    private MIDlet midlet;
    /**
     * Null until the first loaded paint fetches "M0"; setCurrentNode replaces it afterwards.
     */
    private JBMenuNode currentNode = null;
    /**
     * When true, paint draws nothing and run skips its repaint.
     */
    public boolean isPaused = false;
    /**
     * Volatile so that stopProcessing called from another thread ends the run loop.
     */
    private volatile boolean running = true;
    /**
     * Pixel gap between consecutive buttons; also the offset applied to rows above the selected
     * one.
     */
    private int itemSpacing = 1;
    /**
     * Offset for the selected row. Rows below it get 2*selectedOffset-itemSpacing, so with both
     * values at 1 every row is shifted by 1.
     */
    private int selectedOffset = 1;

    /**
     * Animated offset added to the item start position; run moves it toward targetScrollY.
     */
    private int scrollY = 0;
    private int targetScrollY = 0;

    /**
     * notStarted clears on the first loaded paint. introPending stays true from then until run
     * finishes the intro wait and the sound dialog. Every input handler returns early while either
     * flag is set.
     */
    private boolean introPending = false;
    private boolean notStarted = true;


    public JBMainMenuCanvas(MIDlet midlet) {
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);
        // Loading goes through the manager rather than happening here; paint polls isMenuLoaded to
        // notice completion.
        JBManager.getInstance().addAction(new JBAction(this, "load_menu_xml"));
    }

    public void paint(Graphics g) {
        if (isPaused) {
            return;
        }
        JBManager jbManager = JBManager.getInstance();

        if (!jbManager.isMenuLoaded()) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(255, 255, 255);
            g.drawString("Loading...", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
            return;
        } else {
            // First paint after loading only sets up the node and draws the splash, then returns.
            // The splash therefore stays on screen during run's intro pause.
            if (currentNode == null) {
                currentNode = jbManager.getMenuNode("M0");
                if (currentNode != null) {
                    currentNode.refreshVisibleElements(null);    //first time
                }
                Image splash = jbManager.getImage("si:/res/intro.png");
                if (splash != null) {
                    if (jbManager.isShowIntroImage()) {
                        g.setColor(0, 0, 0);
                        g.fillRect(0, 0, getWidth(), getHeight());
                        g.drawImage(splash, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    }
                }
                notStarted = false;
                introPending = true;
                return;
            }
        }

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());


        // The background images define the menu area. minXImage/minYImage is the top-left corner
        // of their combined extent, while maxW/maxH are the largest single image width and height.
        int minXImage = Integer.MAX_VALUE;
        int minYImage = Integer.MAX_VALUE;
        int maxW = 0;
        int maxH = 0;
        Vector bgImages = currentNode.getBGImages();
        for (int i = 0; i < bgImages.size(); i++) {
            JBBGImage jbBgImage = (JBBGImage) bgImages.elementAt(i);
            Image img = jbManager.getImage(jbBgImage.getPath());

            int ix = jbBgImage.getX();
            int yy = jbBgImage.getY();

            // Offsets are relative to the anchor, so each is converted to a left edge. For
            // example, on a 240 px screen an HCENTER image 200 wide with x=0 is drawn at 120, and
            // its left edge is 20.
            if (jbBgImage.getAlignH() == Graphics.HCENTER) {
                ix += getWidth() / 2;
                minXImage = Math.min(minXImage, ix - img.getWidth() / 2);
            } else if (jbBgImage.getAlignH() == Graphics.RIGHT) {
                ix += getWidth();
                minXImage = Math.min(minXImage, ix - img.getWidth());
            } else {
                minXImage = Math.min(minXImage, ix);
            }

            maxW = Math.max(maxW, img.getWidth());

            if (jbBgImage.getAlignV() == Graphics.VCENTER) {
                yy += getHeight() / 2;
                minYImage = Math.min(minYImage, yy - img.getHeight() / 2);
            } else if (jbBgImage.getAlignV() == Graphics.BOTTOM) {
                yy += getHeight();
                minYImage = Math.min(minYImage, yy - img.getHeight());
            } else {
                minYImage = Math.min(minYImage, yy);
            }

            maxH = Math.max(maxH, img.getHeight());

            g.drawImage(img, ix, yy, jbBgImage.getAlignH() | jbBgImage.getAlignV());


        }

        // Resolve negative spacing values against the background bounds
        if (currentNode.getTop_space() < 0) {
            // A negative top is measured up from the bottom of the background. For example, maxH
            // 300 with top -60 becomes 240. The result is written back to the node, so it resolves
            // only once; negative bottom and right values simply become positive.
            currentNode.setTop_space(maxH + currentNode.getTop_space());
        }
        if (currentNode.getBottom_space() < 0) {
            currentNode.setBottom_space(-currentNode.getBottom_space());
        }
        if (currentNode.getLeft_space() < 0) {
            currentNode.setLeft_space(maxW + currentNode.getLeft_space());
        }
        if (currentNode.getRight_space() < 0) {
            currentNode.setRight_space(-currentNode.getRight_space());
        }


        //menu base title text
        g.setColor(255, 255, 255);

        // A ';' splits the title into lines. The first line is centered and later ones are
        // left-aligned at left_space+10. Empty segments become a single space so they still take a
        // line, and each line advances by its image height plus 2.
        String title= currentNode.getTitle();
        if (!title.equals("")) {
            if (title.indexOf(';') == -1) {
                Image titleImg = jbManager.getTextImage(title, currentNode.getFontKey());
                g.drawImage(titleImg, getWidth() / 2, minYImage + currentNode.getTitle_padding(), Graphics.HCENTER | Graphics.TOP);
            } else {
                String[] tmp = JBUtil.splitText(title, ';');
                int tempY = minYImage + currentNode.getTitle_padding();
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp[i].equals("")) {
                        tmp[i] = " ";
                    }
                    Image titleImg = jbManager.getTextImage(tmp[i], currentNode.getFontKey());
                    if (i == 0) {
                        g.drawImage(titleImg, getWidth() / 2, tempY, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        g.drawImage(titleImg, minXImage + currentNode.getLeft_space() + 10, tempY, Graphics.LEFT | Graphics.TOP);
                    }
                    tempY += titleImg.getHeight() + 2;

                }
            }
        }


        //menu items
        int buttonH = jbManager.getImage(currentNode.getButtonPath()).getHeight();
        int menuH = (maxH - (currentNode.getTop_space() + currentNode.getBottom_space())) / (buttonH + itemSpacing);

        int startIndexForMenuItems = 0;
        // Scrolls only when the visible elements exceed the rows, keeping the selection near the
        // middle. With 5 rows, 10 items and selection 7: start is 5, top is 200, and bottom is
        // 10*40-200 = 200, so the target is -200. With selection 9, top 280 clamps to 200 so the
        // last item sits at the bottom.
        if (menuH < this.currentNode.getVisibleElements().size()) {
            if (currentNode.getSelectedElementIndex() > menuH / 2) {
                startIndexForMenuItems = currentNode.getSelectedElementIndex() - menuH / 2;
            }
            int top = (buttonH + itemSpacing) * (startIndexForMenuItems);
            int bottom = currentNode.getVisibleElements().size() *
                    (buttonH + itemSpacing) - (maxH - (currentNode.getTop_space() + currentNode.getBottom_space()));
            if (top > bottom) {
                top = bottom;
            }

            targetScrollY = -top;
        } else {
            targetScrollY = 0;
        }

        // Row positions are relative to minYImage plus the top space and shifted by the current
        // animated scroll.
        int startY = currentNode.getTop_space() + scrollY;
        int clipWidth = maxW - (currentNode.getLeft_space() + currentNode.getRight_space());
        int clipHeight = maxH - (currentNode.getTop_space() + currentNode.getBottom_space());
        // Clipping to the area inside the four spaces hides rows scrolled outside it. The clip is
        // reset to the full canvas at the end of paint.
        g.setClip(minXImage + currentNode.getLeft_space(), minYImage + currentNode.getTop_space(),
                clipWidth,
                clipHeight);

        for (int i = 0; i < currentNode.getVisibleElements().size(); i++) {
            JBElement jbElement = (JBElement) currentNode.getVisibleElements().elementAt(i);
            Image titleImg;
            // Items without an action are option pickers and show their current option in angle
            // brackets.
            if (jbElement.getAction() != null) {
                titleImg = jbManager.getTextImage(jbElement.getTitle(), currentNode.getFontKey());
            } else {
                titleImg = jbManager.getTextImage(jbElement.getTitle() + " <" + jbElement.getSelectedOption() + "> ", currentNode.getFontKey());
            }

            g.setColor(255, 255, 255);


            int yPotision = 0;
            if (i < currentNode.getSelectedElementIndex()) {
                yPotision = minYImage + startY + (buttonH + itemSpacing) * i + itemSpacing;
            } else if (i > currentNode.getSelectedElementIndex()) {
                yPotision = minYImage + startY + (buttonH + itemSpacing) * i + selectedOffset + (selectedOffset - itemSpacing);
            } else {
                yPotision = minYImage + startY + (buttonH + itemSpacing) * i + selectedOffset;
            }
            // Vertically centers the text image within the button height.
            int yPotisionForText = (buttonH - titleImg.getHeight()) / 2; //Menu item align CENTER

            // The node's align value picks the anchor for buttons and text; a value other than
            // left, right or center draws no items.
            if (currentNode.getAlign().equals("left")) {
                if (i == currentNode.getSelectedElementIndex()) {
                    g.drawImage(jbManager.getImage(currentNode.getSelectedButtonPath()), currentNode.getLeft_space() + minXImage, yPotision,
                            Graphics.LEFT | Graphics.TOP);
                } else {
                    g.drawImage(jbManager.getImage(currentNode.getButtonPath()), currentNode.getLeft_space() + minXImage, yPotision,
                            Graphics.LEFT | Graphics.TOP);
                }
                g.drawImage(titleImg, currentNode.getLeft_space() + 10 + minXImage, yPotision + yPotisionForText, Graphics.LEFT | Graphics.TOP);
            } else if (currentNode.getAlign().equals("right")) {
                if (i == currentNode.getSelectedElementIndex()) {
                    g.drawImage(jbManager.getImage(currentNode.getSelectedButtonPath()), minXImage + maxW - currentNode.getRight_space(), yPotision,
                            Graphics.RIGHT | Graphics.TOP);
                } else {
                    g.drawImage(jbManager.getImage(currentNode.getButtonPath()), minXImage + maxW - currentNode.getRight_space(), yPotision,
                            Graphics.RIGHT | Graphics.TOP);
                }
                g.drawImage(titleImg, minXImage + maxW - currentNode.getRight_space() - 10, yPotision + yPotisionForText, Graphics.RIGHT | Graphics.TOP);
            } else if (currentNode.getAlign().equals("center")) {
                if (i == currentNode.getSelectedElementIndex()) {
                    // The x value is the midpoint between the left edge plus left_space and the
                    // right edge minus right_space, which simplifies to minX + (left + maxW -
                    // right)/2.
                    g.drawImage(jbManager.getImage(currentNode.getSelectedButtonPath()), minXImage + (maxW - currentNode.getRight_space() + currentNode.getLeft_space()) / 2, yPotision,
                            Graphics.HCENTER | Graphics.TOP);
                } else {
                    g.drawImage(jbManager.getImage(currentNode.getButtonPath()), minXImage + (maxW - currentNode.getRight_space() + currentNode.getLeft_space()) / 2, yPotision,
                            Graphics.HCENTER | Graphics.TOP);
                }
                g.drawImage(titleImg, minXImage + (maxW - currentNode.getRight_space() + currentNode.getLeft_space()) / 2, yPotision + yPotisionForText, Graphics.HCENTER | Graphics.TOP);
            }


        }

        g.setClip(0, 0, getWidth(), getHeight());
    }

    protected void keyPressed(int keycode) {
        if (notStarted || introPending) {
            return;
        }
        int action = getGameAction(keycode);
        // Assumes the node's selected index is valid for its visible elements.
        JBElement selectedItem = (JBElement) currentNode.getVisibleElements().elementAt(currentNode.getSelectedElementIndex());
        switch (action) {
            // LEFT and RIGHT cycle options only on option pickers, and each change is passed to
            // saveMenuOption.
            case Canvas.LEFT:
                if (selectedItem.getAction() == null) {
                    String opt = selectedItem.selectPrevOption();
                    JBManager.getInstance().saveMenuOption(currentNode, selectedItem, opt);
                }
                break;
            case Canvas.RIGHT:
                if (selectedItem.getAction() == null) {
                    String opt = selectedItem.selectNextOption();
                    JBManager.getInstance().saveMenuOption(currentNode, selectedItem, opt);
                }
                break;
            // FIRE sends the item's action to the manager, or on an option picker advances the
            // option like RIGHT.
            case Canvas.FIRE:
                if (selectedItem.getAction() != null) {
                    JBManager.getInstance().handleEvent(new JBAction(this, selectedItem.getAction()));
                } else {
                    String opt = selectedItem.selectNextOption();
                    JBManager.getInstance().saveMenuOption(currentNode, selectedItem, opt);
                }
                break;
            case Canvas.DOWN:
                currentNode.selectNextElement();
                break;
            case Canvas.UP:
                currentNode.selectPrevElement();
                break;

        }
    }

    /**
     * pointerDown marks a press that has not yet become a swipe. A release counts as a tap only
     * while it is still set.
     */
    private boolean pointerDown;
    private int pressX;
    private int pressY;

    public void pointerPressed(int x, int y) {
        if (notStarted || introPending) {
            return;
        }
        pointerDown = true;
        pressX = x;
        pressY = y;
    }

    /**
     * A tap acts on the currently selected element regardless of the tap coordinates, just as FIRE
     * does.
     */
    public void pointerReleased(int x, int y) {
        if (!pointerDown) {
            return;
        }
        JBElement selectedItem = (JBElement) currentNode.getVisibleElements().elementAt(currentNode.getSelectedElementIndex());
        if (selectedItem.getAction() != null) {
            JBManager.getInstance().handleEvent(new JBAction(this, selectedItem.getAction()));
        } else {
            String opt = selectedItem.selectNextOption();
            JBManager.getInstance().saveMenuOption(currentNode, selectedItem, opt);
        }
        pointerDown = false;
    }

    /**
     * Pixels of drag needed before a swipe counts as a step.
     */
    private int threshold = 60;

    public void pointerDragged(int x, int y) {
        if (notStarted || introPending) {
            return;
        }
        JBElement selectedItem = (JBElement) currentNode.getVisibleElements().elementAt(currentNode.getSelectedElementIndex());
        // The horizontal test comes first and returns, so a diagonal drag changes an option rather
        // than the selection. Resetting pressX means each further 60 px of drag steps again.
        if (x - pressX > threshold) {
            //Canvas.RIGHT:
            if (selectedItem.getAction() == null) {
                String opt = selectedItem.selectNextOption();
                JBManager.getInstance().saveMenuOption(currentNode, selectedItem, opt);
            }
            pointerDown = false;
            pressX = x;

            return;
        } else if (x - pressX < -threshold) {
            if (selectedItem.getAction() == null) {
                String opt = selectedItem.selectPrevOption();
                JBManager.getInstance().saveMenuOption(currentNode, selectedItem, opt);
            }
            //Canvas.LEFT:
            pointerDown = false;
            pressX = x;

            return;
        }


        // Dragging down by more than the threshold selects the next element and dragging up
        // selects the previous one; pressY resets the same way.
        if (y - pressY > threshold) {
            currentNode.selectNextElement();
            pointerDown = false;
            pressY = y;

        } else if (y - pressY < -threshold) {
            currentNode.selectPrevElement();
            pointerDown = false;
            pressY = y;
        }
    }


    public void run() {
        // Local snap distance in pixels; it shadows the swipe threshold field.
        int threshold = 5; //px
        while (running) {
            try {
                // Each 50 ms tick moves a third of the remaining distance and snaps once it is
                // under 5 px. From 0 toward -200, for example, it goes to -66, then -110, and so
                // on.
                if (scrollY != targetScrollY) {
                    Thread.sleep(50);
                    int diff = (-1 * (scrollY - targetScrollY));
                    if (diff < 0 && diff > -threshold) {
                        scrollY = targetScrollY;
                    } else if (diff > 0 && diff < threshold) {
                        scrollY = targetScrollY;
                    } else {
                        scrollY += diff / 3;
                    }
                } else {
                    Thread.sleep(100);
                }

                // Runs once after the first loaded paint. It holds the splash for 1500 ms if intro
                // display is on, then clears introPending to enable input. The sound dialog blocks
                // this thread until it closes; result 1 enables sound and starts music when a
                // music path is set.
                if (introPending) {
                    if (JBManager.getInstance().isShowIntroImage()) {
                        Thread.sleep(1500);
                    }
                    introPending = false;
                    if (JBManager.getInstance().willShowSoundDialog()) {
                        SoundConfigScreen soundConfig = new SoundConfigScreen(midlet);
                        soundConfig.show();
                        soundConfig.waitForClose();

                        if (soundConfig.getDialogResult() == 1) {
                            JBManager.getInstance().setSoundEnabled(true);
                            if (JBManager.getInstance().getMusicFilePath() != null &&
                                    !JBManager.getInstance().getMusicFilePath().equals("")) {
                                MusicPlayer.getInstance().setFilePath(JBManager.getInstance().getMusicFilePath());
                                MusicPlayer.getInstance().open();
                                MusicPlayer.getInstance().playMusic();

                            }
                        }
                    }

                }
                if (!isPaused) {
                    repaint();
                    Display.getDisplay(midlet).flashBacklight(0);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopProcessing() {
        this.running = false;
    }

    /**
     * Refreshes the new node's visible elements with msgKey; the next paint draws it.
     */
    public void setCurrentNode(JBMenuNode curNode, String msgKey) {
        this.currentNode = curNode;
        this.currentNode.refreshVisibleElements(msgKey);
    }

    public JBMenuNode getCurrentNode() {
        return currentNode;
    }


}
