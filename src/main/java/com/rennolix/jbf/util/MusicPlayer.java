/*
 * Plays one looping MIDI resource through a single shared instance. The opened flag gates
 * playMusic, stopMusic and isPlaying, so setFilePath and open must come first. close stops
 * playback before clearing the flag, because stopMusic does nothing once the flag is cleared. The
 * clamped volume is applied only when a new Player is built.
 */
package com.rennolix.jbf.util;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer {
    private static final MusicPlayer instance = new MusicPlayer();
    private Player player;
    private String filePath;
    private boolean opened = false;
    private int volume;

    private MusicPlayer() {
        this.volume = 100;
    }

    public static MusicPlayer getInstance() {
        return instance;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void open() {
        opened = true;
    }

    public void close() {
        stopMusic();
        opened = false;
    }


    public boolean isOpen() {
        return opened;
    }


    public void setVolume(int volume) {
        if (volume < 0) {
            this.volume = 0;
        } else if (volume > 100) {
            this.volume = 100;
        } else {
            this.volume = volume;
        }
    }

    public void playMusic() {
        if (opened) {
            try {
                // Each call builds a new Player from the resource at filePath, and failures are
                // only printed.
                player = Manager.createPlayer(getClass().getResourceAsStream(filePath), "audio/midi");
                player.prefetch();
                // The control may be unsupported, and a null result leaves the player at its own
                // level.
                VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                if (vc != null) {
                    vc.setLevel(volume);
                }
                // A loop count of -1 repeats playback indefinitely.
                player.setLoopCount(-1);
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
    }

    public void stopMusic() {
        if (opened && player != null) {
            // Clearing the field afterwards makes isPlaying report false.
            player.deallocate();
            player.close();
            player = null;
        } else {
            return;
        }
    }

    public boolean isPlaying() {
        if (opened && player != null) {
            // Only the STARTED state counts, so a player in any other state, such as PREFETCHED,
            // reports false.
            if (player.getState() == Player.STARTED) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }
}
