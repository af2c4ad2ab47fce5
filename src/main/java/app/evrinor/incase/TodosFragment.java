package app.evrinor.incase;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.evrinor.incase.database.AppDatabase;
import app.evrinor.incase.roommodel.CaseUpdate;
import app.evrinor.incase.ui.TodosViewAdapter;
import app.evrinor.incase.utilities.DialogUtils;
import app.evrinor.incase.utilities.SimpleColloquialTimeFormatting;
import app.evrinor.incase.viewmodels.HomeViewModel;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the to-do updates for the selected case. Each time the list changes, updates whose work is
 * finished are marked completed before the list is redrawn.
 */
public class TodosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private final static String TAG = "UpdatesFragment";
    @BindView(R.id.empty_layout)
    LinearLayout emptyView;
    @BindView(R.id.no_data_image_view)
    ImageView noDataImageView;
    @BindView(R.id.frv_updates_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_to_refresh_updates)
    SwipeRefreshLayout swipeRefreshLayout;
    private TodosViewAdapter todosViewAdapter;
    private HomeViewModel viewModel;
    private Parcelable recyclerViewState;
    /**
     * Pull-to-refresh is enabled only while the first item is fully visible, so a downward drag
     * further down the list scrolls instead of refreshing.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Returns RecyclerView.NO_POSITION (-1) when no item is fully visible, which also
            // disables refresh.
            int firstVisibleCompletePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            boolean isAtTop = firstVisibleCompletePosition == 0;
            swipeRefreshLayout.setEnabled(isAtTop);
        }
    };
    /**
     * These counters are shared by every per-update task and are overwritten at the start of each
     * one. They hold one update's figures at a time, so tasks must not overlap.
     */
    long numberOfDocumentsForUpdate;
    long numberOfReadDocumentForUpdate;
    long requiredNumberOfSignaturesForUpdate;
    long numberOfSignaturesCompletedForUpdate;
    long numberOfRequiredWitnessSignaturesForUpdate;
    long numberOfCompletedWitnessSignaturesForUpdate;
    long numberOfQuestionnairesForUpdate;
    long numberOfCompletedQuestionnaires;
    long countVideoCallsForUpdate;
    long countEndedVideoCallsForUpdate;
    private final ExecutorService updateExecutor = Executors.newSingleThreadExecutor();

    public TodosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        SharedPreferences caseSelectPreference = getActivity().getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // 0 is read when no case has been selected.
        long caseID = caseSelectPreference.getLong("SELECTED_CASE_ID", 0);
        viewModel.init(caseID);

        AppDatabase database = AppDatabase.getDatabase(getActivity().getApplicationContext());

        // The adapter starts with whatever list the ViewModel holds now, which can be null before
        // the first load.
        todosViewAdapter = new TodosViewAdapter(this, viewModel.todos.getValue(), getActivity().getApplicationContext());

        recyclerView.addOnScrollListener(this.scrollListener);
        recyclerView.setAdapter(todosViewAdapter);

        // The observer is tied to the fragment's view, so it is removed when the view is destroyed.
        viewModel.todos.observe(getViewLifecycleOwner(), new Observer<List<CaseUpdate>>() {
            @Override
            public void onChanged(List<CaseUpdate> caseUpdates) {
                // Each update is queued on the fragment's single-thread executor. The database reads
                // and the completion write therefore run off the observer's thread, but strictly one
                // update after another.
                for (final CaseUpdate update : caseUpdates) {
                    updateExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            long updateID = update.getId();
                            String updateType = update.getType();

                            // Setting all data relating to Documents and Signatures and Witness Signatures
                            numberOfDocumentsForUpdate = database.documentDao().countNumberOfDocumentsForUpdate(updateID);
                            numberOfReadDocumentForUpdate = database.documentDao().countNumberOfReadDocumentsForUpdate(updateID);
                            requiredNumberOfSignaturesForUpdate = database.documentDao().countRequiredSignaturesNumberForUpdate(updateID);
                            numberOfSignaturesCompletedForUpdate = database.documentDao().countSignaturesCompletedForUpdate(updateID);
                            numberOfRequiredWitnessSignaturesForUpdate = database.witnessDao().countRequiredWitnessSignaturesNumberForUpdate(updateID);
                            numberOfCompletedWitnessSignaturesForUpdate = database.witnessDao().countWitnessCompletedSignaturesForUpdate(updateID);
                            countVideoCallsForUpdate = database.videoCallDao().countVideoCallsForUpdate(updateID);
                            countEndedVideoCallsForUpdate = database.videoCallDao().countEndedVideoCalls(updateID);

                            if (requiredNumberOfSignaturesForUpdate == 0) {
                                requiredNumberOfSignaturesForUpdate = database.documentDao().countRequiredSignaturesNumberForUpdate(updateID);
                            }

                            // Document and witness signatures are checked as one total. For
                            // example, 2 document plus 1 witness required against 2 plus 1
                            // completed gives 3 == 3.
                            long requiredSignatures = requiredNumberOfSignaturesForUpdate + numberOfRequiredWitnessSignaturesForUpdate;
                            long completedSignatures = numberOfSignaturesCompletedForUpdate + numberOfCompletedWitnessSignaturesForUpdate;

                            numberOfQuestionnairesForUpdate = database.questionnairesDao().countNumberOfQuestionnairesForUpdate(updateID);
                            numberOfCompletedQuestionnaires = database.questionnairesDao().countCompletedQuestionnairesForUpdate(updateID);

                            if (numberOfQuestionnairesForUpdate == 0) {
                                numberOfQuestionnairesForUpdate = database.questionnairesDao().countNumberOfQuestionnairesForUpdate(updateID);
                                numberOfCompletedQuestionnaires = database.questionnairesDao().countCompletedQuestionnairesForUpdate(updateID);
                            }

                            // A video call update is complete once all its calls have ended; any other update once all
                            // required signatures and questionnaires are done and any documents have completed signatures
                            boolean completed = !updateType.equals("videocall") ? ((requiredSignatures == 0
                                                                                    || (requiredSignatures > 0
                                                                                        && requiredSignatures == completedSignatures))
                                                                                   && (numberOfQuestionnairesForUpdate == 0
                                                                                       || (numberOfQuestionnairesForUpdate > 0
                                                                                           && numberOfQuestionnairesForUpdate == numberOfCompletedQuestionnaires))
                                                                                   && (numberOfDocumentsForUpdate == 0
                                                                                       || ((numberOfDocumentsForUpdate <= 0
                                                                                            || requiredSignatures != 0)
                                                                                           && numberOfDocumentsForUpdate > 0
                                                                                           && requiredSignatures > 0
                                                                                           && requiredSignatures == completedSignatures))) :
                                    (countVideoCallsForUpdate == countEndedVideoCallsForUpdate);

                            // Example: 2 documents, 3 of 3 signatures done and no questionnaires
                            // gives completed. The same documents with 0 required signatures do
                            // not. A video call update with no calls counts as complete.
                            // Incomplete updates are never written.
                            if (completed) {
                                Date dateCompleted = new Date();
                                // Stores the completion time as milliseconds since the epoch.
                                database.updateDao().updateToDoAndCompleted(dateCompleted.getTime(), updateID);
                            }
                        }
                    });
                }

                // The list is redrawn on the main thread once the tasks queued before it have ended.
                updateExecutor.execute(() -> recyclerView.post(() -> updateViewWith(caseUpdates)));
            }
        });

        // Tints the empty view image in a way that works on all android versions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // getColor(int, Theme) exists only from API 23. Older versions need the
            // single-argument form.
            noDataImageView.getDrawable().setColorFilter(getResources().getColor(R.color.general_light_text), PorterDuff.Mode.SRC_ATOP);
        } else {
            noDataImageView.getDrawable().setColorFilter(getResources().getColor(R.color.general_light_text, null), PorterDuff.Mode.SRC_ATOP);
        }
    }

    // This method allows the view to be inflated and xml referenced variables to be initialised
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_rv_item, container, false);
        // Binding here means the views are set before onActivityCreated, which runs after this
        // method, uses them.
        ButterKnife.bind(this, view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Disables item change animations on the recycler
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // With no animator, notifyDataSetChanged redraws items without change animations.
        recyclerView.setItemAnimator(null);

        // Only the constructor call matters here; the instance is not kept.
        new SimpleColloquialTimeFormatting(getContext());
        swipeRefreshLayout.setOnRefreshListener(this);

        // This sets up the colour scheme for the SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(R.color.general_accent, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);

        return view;
    }

    public void updateViewWith(List<CaseUpdate> updates) {
        // This allows the scroll view of the recycler to be persisted when the background is being updated
        if (recyclerView.getLayoutManager() != null) {
            // The scroll position must be captured before the data is replaced and
            // restored after.
            recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        }

        // Firstly making sure all views are removed to ensure no duplicates are appearing upon user input
        recyclerView.removeAllViews();

        // Sets the adapter to have this new data added to it and notifies it that the data set has changed
        todosViewAdapter.setUpdates(updates);
        todosViewAdapter.notifyDataSetChanged();

        // This is required to scroll the recycler back to where it was before the background operation was executed above
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }

        // Shows the empty view when there are no updates
        if (todosViewAdapter.getItemCount() < 2) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public TodosViewAdapter createAdapter(List<CaseUpdate> updates) {

        return new TodosViewAdapter(this, updates, getActivity().getApplicationContext());
    }

    public RecyclerView getRecyclerView() {

        return recyclerView;
    }

    /**
     * Only the field changes; the RecyclerView keeps whichever adapter was set on it.
     */
    public void setTodosViewAdapter(TodosViewAdapter todosViewAdapter) {

        this.todosViewAdapter = todosViewAdapter;
    }

    /*
    - Called by the system when the fragment is removed
    - Provides a Callback for any internal cleanup that needs to be done when the fragment is destroyed
    */
    @Override
    public void onDestroy() {
        super.onDestroy();
        updateExecutor.shutdown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // This is called when the user pulls the SwipeRefreshLayout down - used to refresh the data in the recycler view
    @Override
    public void onRefresh() {
        loadRecyclerViewData();
    }

    /**
     * The refresh runs on a background thread, and the spinner is stopped at once without waiting
     * for it. The dialog is handed to refreshCaseData.
     */
    private void loadRecyclerViewData() {
        String dialogText = getResources().getString(R.string.loading_data);
        Dialog newDialog = DialogUtils.setProgressDialog(getContext(), dialogText);

        SharedPreferences caseSelectPreference = getActivity().getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Uses the same preference key and default of 0 as onActivityCreated.
        final long caseID = caseSelectPreference.getLong("SELECTED_CASE_ID", 0);

        // Shutting down after the single task lets the thread exit once refreshCaseData returns.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> viewModel.refreshCaseData(caseID, newDialog));

        // Forces the thread to shutdown and therefore terminate once all tasks have been completed.
        executor.shutdown();

        swipeRefreshLayout.setRefreshing(false);
    }
}
