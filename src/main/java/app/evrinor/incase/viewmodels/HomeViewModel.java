package app.evrinor.incase.viewmodels;

import android.app.Application;
import android.app.Dialog;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.evrinor.incase.R;
import app.evrinor.incase.database.AppDatabase;
import app.evrinor.incase.roommodel.CaseUpdate;
import app.evrinor.incase.roommodel.Document;
import app.evrinor.incase.roommodel.Questionnaire;
import app.evrinor.incase.roommodel.VideoCall;
import app.evrinor.incase.roommodel.Witness;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import timber.log.Timber;

public class HomeViewModel extends AndroidViewModel {

    /**
     * The selected case's updates that are still to-dos; set by init.
     */
    public LiveData<List<CaseUpdate>> todos;
    private final AppDatabase database;

    public HomeViewModel(@NonNull Application application) {
        super(application);
        database = AppDatabase.getDatabase(application);
    }

    public void init(long caseId) {
        todos = database.updateDao().getToDos(caseId);
    }

    /**
     * Fetches the case from the case server and stores it, then dismisses the dialog. On any
     * failure nothing is stored and the error is logged.
     */
    public void refreshCaseData(long caseId, Dialog dialog) {
        try {
            URL url = new URL(getApplication().getString(R.string.case_server_url) + "cases/" + caseId);
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                CaseData data = new Gson().fromJson(reader, CaseData.class);
                database.updateDao().insertCaseData(data.updates, data.documents, data.witnesses, data.videoCalls, data.questionnaires);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            dialog.dismiss();
        }
    }

    /**
     * The case server's answer: the case's updates and the rows that belong to them.
     */
    public static class CaseData {
        public List<CaseUpdate> updates;
        public List<Document> documents;
        public List<Witness> witnesses;
        public List<VideoCall> videoCalls;
        public List<Questionnaire> questionnaires;
    }
}
