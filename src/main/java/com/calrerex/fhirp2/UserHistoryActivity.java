/*
 * Shows the SearchItem rows of one list type stored in the Rush database, either favorites or
 * search history, and opens the tapped word. The type comes from the "type" extra set by start().
 * The screen listens for notif_HistoryUpdated from the end of onCreate until onDestroy, and each
 * notification reloads the adapter on the UI thread. When the adapter reports mode 3, the toolbar
 * shows a delete icon that, after confirmation, deletes every loaded item from the database, tells
 * other observers, and empties the list.
 */
package com.calrerex.fhirp2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import co.uk.rushorm.core.RushCore;

import com.calrerex.easify.Progressor;
import com.calrerex.easify.utils.NotificationCenter;
import com.calrerex.fhirp2.adapter.SearchItemAdapter;
import com.calrerex.fhirp2.adapter.viewholder.SuggestViewHolder;
import com.calrerex.fhirp2.db.model.SearchItem;
import com.calrerex.fhirp2.service.model.Suggest;
import com.calrerex.fhirp2.ui.widget.MyToolbar;
import com.calrerex.fhirp2.utils.Constants;
import com.calrerex.templates.YesNoDialog;

import lib.remi.adapter.AdapterStates;
import lib.remi.widget.ListPage;

public class UserHistoryActivity extends LanguageRespectActivity implements NotificationCenter.NotificationCenterDelegate {
  MyToolbar toolbar;
  ListPage listPage;
  SearchItemAdapter adapter;

  public static void start(AppCompatActivity context, int listType) {
    Intent starter = new Intent(context, UserHistoryActivity.class);
    starter.putExtra("type", listType);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_search);
    initView();
    // type 2 is the favorites list, anything else is the search history
    int listType = getIntent().getIntExtra("type", SearchItem.TYPE_FAVORITE);
    toolbar.setTitle(listType == SearchItem.TYPE_FAVORITE ? R.string.favorites : R.string.searchHistory);
    listPage.getEmptyTextView().setText(listType == SearchItem.TYPE_FAVORITE ? R.string.noFavoriteYet : R.string.noHistoryYet);
    // The list starts in its empty state with the matching message before refresh loads any items.
    listPage.onStateChanged(AdapterStates.EMPTY);
    final UserHistoryActivity activity = this;
    adapter = new SearchItemAdapter(listType) {
      @Override
      public void onItemClick(SuggestViewHolder holder, int position, SearchItem item) {
        // Builds a Suggest from the saved item's id and text, so WordContentActivity gets the same
        // input type as when opened from search.
        Suggest suggest = new Suggest();
        suggest.id = item.id;
        suggest.title = item.text;
        WordContentActivity.start(UserHistoryActivity.this, suggest);
      }
    };
    // Mode 3 shows the delete icon with its confirm dialog; any other mode hides the icon again.
    adapter.addObserver(mode -> {
      if (mode == 3) {
        activity.toolbar.showLeftIcon(true, R.drawable.ic_delete);
        activity.toolbar.leftIcon.setOnClickListener(v ->
            new YesNoDialog.Builder(activity, activity.getString(R.string.app_name),
                activity.getString(listType
                    == SearchItem.TYPE_FAVORITE ? R.string.deleteFavoritesMessage : R.string.deleteHistoryMessage),
                new YesNoDialog.DialogListener() {
                  @Override
                  public void onYes(YesNoDialog dialog) {
                    // The dialog can be answered after the screen has begun closing, so deletion
                    // is skipped then. isDestroyed exists only from API 17, so older devices check
                    // isFinishing alone.
                    if (activity.isFinishing()) {
                      return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                      if (activity.isDestroyed()) {
                        return;
                      }
                    // The progress dialog cannot be cancelled, so it stays until the delete
                    // callback dismisses it.
                    final Progressor progressor = new Progressor(activity);
                    progressor.setCancelable(false);
                    progressor.show();
                    // Deletes exactly the items the adapter currently holds. The completion work
                    // is wrapped in runOnUiThread because it touches views.
                    RushCore.getInstance().delete(activity.adapter.items, () -> activity.runOnUiThread(() -> {
                      // This screen unregisters before posting, so its own notification does not
                      // reload the list being cleared while other observers still refresh; it
                      // registers again for later changes.
                      NotificationCenter.getInstance().removeObserver(activity, Constants.notif_HistoryUpdated);
                      NotificationCenter.getInstance().postNotificationName(Constants.notif_HistoryUpdated);
                      NotificationCenter.getInstance().addObserver(activity, Constants.notif_HistoryUpdated);
                      progressor.dismiss();
                      // Only after the database delete and the notification is the local list
                      // cleared and the delete icon hidden.
                      activity.adapter.clear();
                      activity.listPage.onStateChanged(AdapterStates.EMPTY);
                      activity.toolbar.showLeftIcon(false, 0);
                    }));
                  }

                  @Override
                  public void onNo(YesNoDialog dialog) {

                  }
                }).setAsYesNo().show());
      } else {
        activity.toolbar.showLeftIcon(false, 0);
      }
    });
    listPage.setAdapter(adapter);
    adapter.refresh();
    // Registered after the first refresh, so updates from other screens reload this list while it
    // is open.
    NotificationCenter.getInstance().addObserver(this, Constants.notif_HistoryUpdated);
  }

  private void initView() {
    listPage = findViewById(R.id.listPage);
    toolbar = findViewById(R.id.toolbar);
    toolbar.showBackIcon();
    // Tapping the toolbar's right icon closes the screen.
    toolbar.rightIcon.setOnClickListener(view -> finish());
    listPage.setLayoutManager(new LinearLayoutManager(this));
    listPage.getListView().addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering here stops notifications from reaching this activity after it is destroyed.
    NotificationCenter.getInstance().removeObserver(this, Constants.notif_HistoryUpdated);
  }

  @Override
  public void didReceivedNotification(int id, Object... args) {
    // The refresh is posted to the UI thread, whichever thread posted the notification.
    runOnUiThread(() -> adapter.refresh());
  }
}
