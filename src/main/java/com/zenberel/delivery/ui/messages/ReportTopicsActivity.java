/*
 * Shows a pull-to-refresh list of report topics and hands the tapped one back to the caller as
 * "theme_id" and "theme_name" extras with RESULT_OK. The topics come from the report topic
 * provider's network resource: loadTopics only asks it to refresh. Two subscriptions made in
 * onResume react to its snapshots. One drives the spinner and the list, the other shows an alert
 * for each new distinct error. Both are registered through the base activity's addDisposable.
 */
package com.zenberel.delivery.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import resources.Ids;
import resources.Layouts;
import resources.Strings;
import app.di.BaseActivity;

import com.zenberel.delivery.model.messages.topic.report.local.ReportTopic;
import com.zenberel.delivery.ui.ActivityBar;
import com.zenberel.utils.pulltorefresh.PullToRefreshBase;
import com.zenberel.utils.pulltorefresh.PullToRefreshListView;

import com.zenberel.delivery.model.messages.topic.report.ReportTopicProvider;

import schedulers.RxSchedulers;

import java.util.List;

import ru.mibetec.base.model.network_resource.NetworkResource;
import ru.mibetec.base.ui.alerts.DAlertDialog;
import ru.mibetec.model.analytics.Analytics;
import ru.mibetec.model.analytics.screens.Screens;

public class ReportTopicsActivity extends BaseActivity {

    /**
     * Package-visible for ReportTopicsActivityInjector.
     */
    ReportTopicProvider topicProvider;

    private PullToRefreshListView refreshLayout;
    private ListView listView;
    private ReportTopicsAdapter adapter;
    /**
     * When the list shown was fetched; the first state carrying data is always shown, later
     * states of the same fetch do not rebuild the list.
     */
    private Object shownUpdate = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.report_topics_activity);

        ActivityBar activityBar = findViewById(Ids.activityBar);
        activityBar.setTitle(Strings.message_topics);

        refreshLayout = findViewById(Ids.refresh);
        listView = refreshLayout.getRefreshableView();

        adapter = new ReportTopicsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Positions are one ahead of the adapter's, so a tap at position 1 reads adapter
                // item 0.
                intent.putExtra("theme_id", adapter.getItem(i - 1).getTopicId());
                intent.putExtra("theme_name", adapter.getItem(i - 1).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        refreshLayout.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) () -> onRefresh());
        // The spinner shows at once. onResume calls loadTopics again, so a first open sends two
        // refresh requests.
        refreshLayout.setRefreshing();

        loadTopics();
    }

    private void onRefresh() {
        loadTopics();
    }

    /**
     * The spinner follows the fetching status. The list is rebuilt only when data is present and
     * its updatedAt differs from what is shown. For example, cached data followed by a fetching
     * snapshot with the same updatedAt redraws only once.
     */
    private void onTopicsLoaded(NetworkResource.Snapshot topicState) {
        if (topicState.getStatus().isFetching()) {
            refreshLayout.setRefreshing();
        } else {
            refreshLayout.onRefreshComplete();
        }

        if (topicState.getData() != null) {
            if (!java.util.Objects.equals(topicState.getMetadata().getUpdatedAt(), shownUpdate)) {
                shownUpdate = topicState.getMetadata().getUpdatedAt();
                showTopics((List<ReportTopic>) topicState.getData());
            }
        }
    }

    /**
     * The throwable itself is not shown; the upstream distinctUntilChanged lets one failure raise
     * only one alert.
     */
    private void onTopicsError(Throwable throwable) {
        DAlertDialog.showMessage(ReportTopicsActivity.this,
                getString(Strings.general_error_title),
                getString(Strings.failed_get_password));
    }

    /**
     * Results do not come back from this call; they arrive through the onResume subscriptions.
     */
    private void loadTopics() {
        topicProvider.getResource().refresh();
    }

    private void showTopics(List<ReportTopic> topics) {
        adapter.clear();
        adapter.addAll(topics);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.trackScreen(Screens.reportTopics);

        // Snapshots move to the main thread before they touch the list or the spinner.
        addDisposable(topicProvider.getResource().observeSnapshots().observeOn(RxSchedulers.mainThread())
                .subscribe(topicState -> onTopicsLoaded(topicState)));
        // Keeps only snapshots that carry an error. distinctUntilChanged drops repeats of the same
        // error, while a different error raises a new alert.
        addDisposable(topicProvider.getResource().observeSnapshots().filter(state -> state.getStatus().getError() != null)
                .map(state -> state.getStatus().getError()).distinctUntilChanged().observeOn(RxSchedulers.mainThread())
                .subscribe(throwable -> onTopicsError(throwable)));
        loadTopics();
    }

    /**
     * Builds rows from the platform simple_list_item_1 layout, reuses convertView when one is
     * given, and writes the topic name into text1.
     */
    private class ReportTopicsAdapter extends ArrayAdapter<ReportTopic> {

        public ReportTopicsAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReportTopic item = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, null);
            }

            TextView label = convertView.findViewById(android.R.id.text1);
            label.setText(item.getName());
            return convertView;
        }
    }
}
