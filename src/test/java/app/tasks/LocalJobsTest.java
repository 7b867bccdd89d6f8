/*
 * Robolectric tests that drive TaskRunnable through three constructors: deleting a database,
 * loading a native library, and reacting to a hover in a cascading menu. Each test calls run()
 * directly on the test thread. It then checks the state left behind, such as handles, files,
 * recorded failures or the popup's level stack.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bugsnag.android.C0_2;
import com.bugsnag.android.q_2;
import com.bugsnag.android.r0_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listeners.HoverCallback;

import menu.CascadingPopup;
import menu.MenuEntry;
import menu.MenuTree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import results.Replies;

@RunWith(RobolectricTestRunner.class)
public class LocalJobsTest {

    @Test
    public void deleteDatabaseClosesItsHandleDeletesTheFileAndReplies() {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.db").getPath();
        DatabaseManager manager = new DatabaseManager();
        DatabaseHandle handle = manager.openDatabase(path);
        Replies replies = new Replies();
        new TaskRunnable(handle, path, replies, manager, 0).run();
        assertFalse(handle.database.isOpen());
        assertTrue(manager.openDatabases.isEmpty());
        assertFalse(new File(path).exists());

        // Opening and closing a fresh handle makes the file exist again while no handle is held.
        // The job with a null handle must still delete the file.
        DatabaseManager.closeDatabase(manager, manager.openDatabase(path));
        new TaskRunnable(null, path, replies, manager, 0).run();
        assertFalse(new File(path).exists());
        // Each run replies success with null, one entry per run.
        assertEquals(Arrays.asList(null, null), replies.received);
    }

    @Test
    public void loadLibraryLoadsOnceAndReportsAFailure() {
        List<Throwable> reports = new ArrayList<>();
        // reports.add gives true, and && false makes the lambda always return false after it
        // records the error.
        C0_2 dropReport = error -> reports.add(error) && false;
        r0_2 missing = new r0_2();
        TaskRunnable load = new TaskRunnable(missing, "no_such_library", new q_2(), dropReport);
        load.run();
        // Running the same task a second time must not add a second report, and b on the failed
        // r0_2 stays false.
        load.run();
        assertFalse(missing.b);
        assertEquals(1, reports.size());
        assertTrue(reports.get(0) instanceof UnsatisfiedLinkError);

        r0_2 present = new r0_2();
        // A separate r0_2 with j2gss is expected to load: b is set and no report is added.
        new TaskRunnable(present, "j2gss", new q_2(), dropReport).run();
        assertTrue(present.b);
        assertEquals(1, reports.size());
    }

    @Test
    public void hoverClosesTheDeeperLevelAndOpensTheSubmenu() {
        List<Boolean> closedImmediately = new ArrayList<>();
        // Records shouldCloseImmediately at each close call, before the real close runs.
        CascadingPopup popup = new CascadingPopup() {
            @Override
            public void close(MenuTree menu, boolean closeAll) {
                closedImmediately.add(shouldCloseImmediately);
                super.close(menu, closeAll);
            }
        };
        MenuTree root = new MenuTree(popup);
        MenuTree deeper = new MenuTree(popup);
        MenuTree submenu = new MenuTree(popup);
        popup.show(root);
        popup.show(deeper);
        HoverCallback hover = new HoverCallback(popup);
        // levels.get(1) is the deeper level. Hovering an enabled entry with a submenu closes that
        // level once with shouldCloseImmediately set, clears the flag afterwards, and leaves
        // [root, submenu].
        new TaskRunnable(hover, popup.levels.get(1), new MenuEntry(true, submenu), root, 2).run();
        assertEquals(Arrays.asList(true), closedImmediately);
        assertFalse(popup.shouldCloseImmediately);
        assertEquals(2, popup.levels.size());
        assertEquals(submenu, popup.levels.get(1).menu);

        // Neither a disabled entry nor an entry without a submenu changes the stack, which stays
        // [root, submenu].
        new TaskRunnable(hover, null, new MenuEntry(false, deeper), root, 2).run();
        new TaskRunnable(hover, null, new MenuEntry(true, null), root, 2).run();
        assertEquals(2, popup.levels.size());
        assertEquals(submenu, popup.levels.get(1).menu);
    }
}
