package app.evrinor.incase;

import static app.evrinor.incase.AppLauncher.rows;
import static app.evrinor.incase.AppLauncher.start;
import static app.evrinor.incase.AppLauncher.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.evrinor.incase.database.AppDatabase;
import app.evrinor.incase.roommodel.CaseUpdate;
import app.evrinor.incase.viewmodels.HomeViewModel;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

// Tall enough to show every row that a test expects.
@Config(qualifiers = "h1000dp")
@RunWith(RobolectricTestRunner.class)
public class TodosFragmentTest {

    /**
     * Set only by serve; stopServer stops it after each test, so the next test can bind the same
     * port again.
     */
    private HttpServer server;
    /**
     * volatile because the server's handler thread reads it while the test thread replaces it
     * between refreshes.
     */
    private volatile String served;

    @Before
    public void forgetDatabase() throws Exception {
        // The database lives in a static field, which would still point at an earlier test's files.
        // It is opened again in this test's folder, which the activity's context does not always give.
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // For a static field the target object is ignored, so null is passed; the next getDatabase
        // call then builds a fresh instance.
        instance.set(null, null);
        database();
    }

    @After
    public void stopServer() {
        // Null when the test never called serve.
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void listsTheSelectedCasesToDos() throws Exception {
        // U1 is a case 1 to-do with an open questionnaire, U2 belongs to case 2, and U3 is a case
        // 1 update that is no longer a to-do, so only U1 is expected.
        store(json(update(1, 1) + "," + update(2, 2) + ",{id:3,caseId:1,type:'document',title:'U3',toDo:false}",
                "", "", "", open(1) + "," + open(2)));
        TodosFragment fragment = fragment(1);
        // waitUntil gives up after its rounds without failing, so the assertion after it is what
        // checks the rows.
        waitUntil(() -> titles(fragment).equals(Arrays.asList("To do", "U1")));
        assertEquals(Arrays.asList("To do", "U1"), titles(fragment));
        assertEquals(View.GONE, fragment.emptyView.getVisibility());

        // Case 3 has no updates at all, so the empty view is expected to show.
        TodosFragment empty = fragment(3);
        waitUntil(() -> empty.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
    }

    @Test
    public void completesFinishedUpdatesOnly() throws Exception {
        // Six case 1 updates, of which 4 and 5 are turned into video calls by replacing their
        // type; only U3 gets an open questionnaire.
        store(json(update(1, 1) + "," + update(2, 1) + "," + update(3, 1) + "," + update(4, 1).replace("document", "videocall")
                        + "," + update(5, 1).replace("document", "videocall") + "," + update(6, 1),
                // 1: document and witness signatures all done. 2: no signature required. 6: the witness has not signed.
                "{id:1,updateId:1,signatureRequired:true,signed:true},{id:2,updateId:2},{id:6,updateId:6,signatureRequired:true,signed:true}",
                "{id:1,updateId:1,signatureRequired:true,signed:true},{id:6,updateId:6,signatureRequired:true}",
                // 4: one call of two has not ended. 5: all calls ended.
                "{id:1,updateId:4,ended:true},{id:2,updateId:4},{id:3,updateId:5,ended:true}",
                open(3)));
        TodosFragment fragment = fragment(1);
        // Newest first: createdAt equals the id, so U6 leads, and U1 and U5 are expected to be
        // gone.
        List<String> unfinished = Arrays.asList("To do", "U6", "U4", "U3", "U2");
        waitUntil(() -> titles(fragment).equals(unfinished));
        assertEquals(unfinished, titles(fragment));
        assertEquals(4L, (long) onBackground(() -> count("SELECT COUNT(*) FROM case_updates WHERE toDo = 1")));
    }

    @Test
    public void theMainThreadDoesNotWaitWhileAnotherWriteHoldsTheDatabase() throws Exception {
        // Update 2 has nothing left to do, so it is to be written completed.
        store(json(update(1, 1) + "," + update(2, 1), "", "", "", open(1)));
        // A list already open on another case has Room watching the table, so case 1's list starts without a write.
        TodosFragment other = fragment(2);
        waitUntil(() -> other.emptyView.getVisibility() == View.VISIBLE);
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch listed = new CountDownLatch(1);
        // Holds a write transaction on another thread until the test signals that the list
        // arrived, or until five seconds pass; the future's value tells which happened.
        Future<Boolean> otherWrite = Executors.newSingleThreadExecutor().submit(() -> {
            SupportSQLiteDatabase database = database().getOpenHelper().getWritableDatabase();
            database.beginTransaction();
            try {
                held.countDown();
                return listed.await(5, TimeUnit.SECONDS);
            } finally {
                database.endTransaction();
            }
        });
        // Case 1 is opened only once the transaction is surely held.
        held.await();
        TodosFragment fragment = fragment(1);
        HomeViewModel viewModel = new ViewModelProvider(fragment).get(HomeViewModel.class);
        waitUntil(() -> viewModel.todos.getValue() != null);
        // Releasing the transaction lets the pending write for update 2 go through, after which U2
        // leaves the list.
        listed.countDown();
        // False when the other write ended only by its timeout, as the main thread waited for it.
        assertTrue(otherWrite.get());
        waitUntil(() -> titles(fragment).equals(Arrays.asList("To do", "U1")));
        assertEquals(Arrays.asList("To do", "U1"), titles(fragment));
    }

    @Test
    public void aRecreatedViewObservesTheListInPlaceOfTheOldOne() throws Exception {
        TodosFragment fragment = fragment(1);
        waitUntil(() -> fragment.emptyView.getVisibility() == View.VISIBLE);
        // Taken before the detach, so the observers can be checked after the fragment's view is
        // destroyed.
        LiveData<List<CaseUpdate>> observed = new ViewModelProvider(fragment).get(HomeViewModel.class).todos;
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Detaching destroys the view, and no observers remain, so the old view's observer went
        // with it.
        assertFalse(observed.hasObservers());

        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Rows stored only after reattaching must reach the new view for this wait to end.
        store(json(update(1, 1), "", "", "", open(1)));
        waitUntil(() -> titles(fragment).equals(Arrays.asList("To do", "U1")));
        assertEquals(Arrays.asList("To do", "U1"), titles(fragment));
    }

    @Test
    public void refreshIsEnabledOnlyWhileTheFirstRowShows() throws Exception {
        TodosFragment fragment = fragment(1);
        waitUntil(() -> fragment.emptyView.getVisibility() == View.VISIBLE);
        List<CaseUpdate> updates = new ArrayList<>();
        // Thirty rows in the server's JSON form, handed straight to the view without going through
        // the database.
        for (int i = 0; i < 30; i++) {
            updates.add(new Gson().fromJson(update(i, 1), CaseUpdate.class));
        }
        fragment.updateViewWith(updates);
        // Rows past the header must be laid out before scrolling means anything.
        waitUntil(() -> fragment.getRecyclerView().getChildCount() > 1);

        // Scrolling down moves the header off screen, which must turn pull-to-refresh off;
        // scrolling back must turn it on again.
        fragment.getRecyclerView().scrollBy(0, 500);
        assertFalse(fragment.swipeRefreshLayout.isEnabled());
        fragment.getRecyclerView().scrollBy(0, -500);
        assertTrue(fragment.swipeRefreshLayout.isEnabled());
    }

    @Test
    public void updateViewWithRedrawsTheList() throws Exception {
        TodosFragment fragment = fragment(1);
        waitUntil(() -> fragment.emptyView.getVisibility() == View.VISIBLE);
        fragment.updateViewWith(Arrays.asList(new Gson().fromJson(update(7, 1), CaseUpdate.class)));
        waitUntil(() -> titles(fragment).size() == 2);
        assertEquals(Arrays.asList("To do", "U7"), titles(fragment));
        assertEquals(View.GONE, fragment.emptyView.getVisibility());

        // An empty list shows the empty view at once, with no pumping of the looper.
        fragment.updateViewWith(new ArrayList<>());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }

    @Test
    public void refreshFetchesTheCaseFromTheServer() throws Exception {
        // Two case 1 updates, of which only U1 has an open questionnaire.
        serve(json(update(1, 1) + "," + update(2, 1), "", "", "", open(1)));
        TodosFragment fragment = fragment(1);
        fragment.onRefresh();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The progress dialog is already showing right after onRefresh, before the fetch ends.
        assertTrue(dialog.isShowing());
        // Update 2 has nothing left to do, so it is completed as soon as it arrives.
        waitUntil(() -> titles(fragment).equals(Arrays.asList("To do", "U1")));
        assertEquals(Arrays.asList("To do", "U1"), titles(fragment));
        assertFalse(dialog.isShowing());

        // The same running server answers the second refresh with this text, since the handler
        // reads served on each request; U3 is newer than U1, so it is listed first.
        served = json(update(1, 1) + "," + update(3, 1), "", "", "", open(1) + "," + open(3));
        fragment.onRefresh();
        waitUntil(() -> titles(fragment).equals(Arrays.asList("To do", "U3", "U1")));
        assertEquals(Arrays.asList("To do", "U3", "U1"), titles(fragment));
    }

    @Test
    public void failedRefreshStoresNothingAndDismissesTheDialog() throws Exception {
        store(json(update(1, 1), "", "", "", open(1)));
        TodosFragment fragment = fragment(1);
        waitUntil(() -> titles(fragment).size() == 2);

        // No server answers.
        fragment.onRefresh();
        // The refresh with no server still dismisses its dialog and leaves U1 listed.
        Dialog noServer = ShadowDialog.getLatestDialog();
        waitUntil(() -> !noServer.isShowing());
        assertFalse(noServer.isShowing());
        assertEquals(Arrays.asList("To do", "U1"), titles(fragment));

        // The rows other than the updates are missing, so the answer cannot be stored whole.
        serve("{updates:[" + update(2, 1) + "]}");
        fragment.onRefresh();
        Dialog badAnswer = ShadowDialog.getLatestDialog();
        waitUntil(() -> !badAnswer.isShowing());
        assertFalse(badAnswer.isShowing());
        // One row, U1, remains: U2 was not written even though its own list came with the answer,
        // so the insert is all or nothing.
        assertEquals(1L, (long) onBackground(() -> count("SELECT COUNT(*) FROM case_updates")));
    }

    /**
     * Opens the app on caseId and returns the fragment that MainActivity put in the content view.
     */
    private static TodosFragment fragment(long caseId) {
        return (TodosFragment) start(caseId).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Keeps each row's title and drops the time after " - "; the header has no separator, so it
     * passes whole.
     */
    private static List<String> titles(TodosFragment fragment) {
        return rows(fragment).stream().map(row -> row.split(" - ")[0]).collect(Collectors.toList());
    }

    /**
     * An update as the case server sends it, titled U and its id, newer the higher its id.
     */
    private static String update(long id, long caseId) {
        return "{id:" + id + ",caseId:" + caseId + ",type:'document',title:'U" + id + "',createdAt:" + id + ",toDo:true}";
    }

    private static String open(long updateId) {
        // An unfinished questionnaire with the same id as its update, which leaves that update
        // with work to do.
        return "{id:" + updateId + ",updateId:" + updateId + ",completed:false}";
    }

    /**
     * Builds the JSON with all five lists that CaseData reads; an empty argument gives an empty
     * list rather than a missing one.
     */
    private static String json(String updates, String documents, String witnesses, String videoCalls, String questionnaires) {
        return "{updates:[" + updates + "],documents:[" + documents + "],witnesses:[" + witnesses
                + "],videoCalls:[" + videoCalls + "],questionnaires:[" + questionnaires + "]}";
    }

    private static AppDatabase database() {
        // The application context, so it reaches the same instance that forgetDatabase opened.
        return AppDatabase.getDatabase(RuntimeEnvironment.getApplication());
    }

    private static void store(String json) throws Exception {
        // Parses with Gson the same way the refresh does, then inserts on a background thread in
        // one transaction.
        HomeViewModel.CaseData data = new Gson().fromJson(json, HomeViewModel.CaseData.class);
        onBackground(() -> {
            database().updateDao().insertCaseData(data.updates, data.documents, data.witnesses, data.videoCalls, data.questionnaires);
            return null;
        });
    }

    private static long count(String query) {
        // Raw SQL through Room; the count sits in the first column of the first row.
        try (Cursor cursor = database().query(query, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * Room refuses the main thread, which the test runs on.
     */
    private static <T> T onBackground(Callable<T> work) throws Exception {
        // A new single-thread executor for each call; get blocks the test until the work ends and
        // rethrows any failure wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Starts a case server on the configured port that answers every case with the served JSON.
     */
    private void serve(String json) throws Exception {
        served = json;
        // The port comes from the app's own case_server_url, so the view model's requests land on
        // this server.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.case_server_url)).getPort();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // Any path under /cases/ gets the current served text, whatever case id it asks for.
        server.createContext("/cases/", exchange -> {
            byte[] body = served.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
