/*
 * Runs the update check three times against two stub servers given as one comma-separated list,
 * stopping one server after each check. The node's title and visible item count then show each
 * kind of reply in turn: a related game, no update and no connection.
 */
package com.rennolix.jbf;

import static org.junit.Assert.assertEquals;

import com.rennolix.jbf.gadget.VersionCheckerThread;
import com.rennolix.jbf.menu.JBMenuNode;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class UpdateRepliesTest {

    /**
     * Fires the CHECK:U0 action directly and confirms the title switches to "Checking..." at once.
     * It polls until the title changes, then returns that title with the count of visible items,
     * e.g. "No update 1".
     */
    static String check(JBMenuNode update) {
        JBManager.getInstance().handleEvent(new JBAction(update, "CHECK:U0"));
        assertEquals("Checking...", update.getTitle());
        Phone.waitFor("an answer", () -> !update.getTitle().equals("Checking..."));
        return update.getTitle() + " " + update.getVisibleElements().size();
    }

    @Test
    public void eachReplyOfTheServersAndNoServerHasItsTitleAndItems() throws Exception {
        // The same temp file is rewritten between the two Server constructions, so the first
        // server is built while the file holds version 1.0.0 plus a related game, and the second
        // while it holds only 0.9.
        File games = File.createTempFile("games", ".properties");
        FileWriter writer = new FileWriter(games);
        writer.write("dragonrage.version=1.0.0\ndragonrage.related=http://localhost:8088/games/castle-rage.jad\nother.version=2\n");
        writer.close();
        Phone.Server related = new Phone.Server(games.getPath());
        writer = new FileWriter(games);
        writer.write("dragonrage.version=0.9\n");
        writer.close();
        Phone.Server nothing = new Phone.Server(games.getPath());
        Phone.startInMenu(related.url + "," + nothing.url, Phone.RIGHT_SOFT); // the second answers once the first is gone
        JBMenuNode update = JBManager.getInstance().getMenuNode("U0");

        assertEquals("Try this game 2", check(update)); // Related game and Back
        assertEquals("http://localhost:8088/games/castle-rage.jad", VersionCheckerThread.GAME_LIKE_THIS_URL);
        related.stop();
        assertEquals("No update 1", check(update)); // Back
        nothing.stop();
        assertEquals("No connection 1", check(update));
    }
}
