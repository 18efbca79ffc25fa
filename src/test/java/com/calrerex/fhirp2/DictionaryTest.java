/*
 * Drives the dictionary screens end to end under Robolectric. Each test signs in a new phone
 * number through mainScreen, launches the app, then clicks views and reads what the app started,
 * drew or stored. Navigation is checked through the Intents queued on the application shadow,
 * which opened() takes one at a time. Stored history and favorites are checked through RushSearch
 * queries on SearchItem rows of type 1 and type 2. Work that finishes on other threads is awaited
 * with AppHost.waitFor before anything is asserted.
 */
package com.calrerex.fhirp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.fhirp2.db.model.SearchItem;
import com.calrerex.fhirp2.service.model.Language;
import com.calrerex.fhirp2.service.model.Suggest;
import com.calrerex.fhirp2.ui.dialog.EditProfileDialog;
import com.calrerex.fhirp2.ui.dialog.SuggestNewWordDialog;
import com.calrerex.fhirp2.ui.widget.MyToolbar;
import com.calrerex.templates.CalreRexDialogActivity;
import com.calrerex.templates.YesNoDialog;

import co.uk.rushorm.core.RushSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import lib.remi.widget.ListPage;

/** A5 to A8: main screen, full search, word content, history and favorites, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
  /**
   * Sign-in counter shared by the helpers; mainScreen increments it before phone() reads it, so
   * the number used in a test body matches the user just signed in.
   */
  private static int users;

  /** A5: live suggestions, a tap opens the word, "more", the boxes, the drawer and the flag icon. */
  @Test
  public void mainScreen() throws Exception {
    Activity main = mainScreen(1);
    // type returns only after a reply arrives, so the rendered suggestion rows can be read
    // straight away.
    RecyclerView suggestions = type(main, "anim");
    assertTrue(AppHost.visibleTexts(main).contains("animal"));
    // The first suggestion row is animal; tapping it queues WordContentActivity with the chosen
    // Suggest as the serializable extra s.
    tap(suggestions, 0);
    assertEquals("animal", ((Suggest) opened(WordContentActivity.class).getSerializableExtra("s")).english);
    // More hands over the typed query itself, not a suggestion, as the q extra of the full search
    // screen.
    main.findViewById(R.id.searchMore).performClick();
    assertEquals("anim", opened(SearchWordActivity.class).getStringExtra("q"));

    main.findViewById(R.id.editProfileBox).performClick();
    assertTrue(ShadowDialog.getLatestDialog() instanceof EditProfileDialog);
    main.findViewById(R.id.suggestNewWordBox).performClick();
    assertTrue(ShadowDialog.getLatestDialog() instanceof SuggestNewWordDialog);
    main.findViewById(R.id.aboutBox).performClick();
    assertEquals("about", opened(ContentActivity.class).getStringExtra("which"));
    main.findViewById(R.id.searchHistoryBox).performClick();
    // History and favorites share one screen; the type extra tells them apart, 1 and 2, the same
    // values history() and favorites() query on.
    assertEquals(1, opened(UserHistoryActivity.class).getIntExtra("type", 0));
    main.findViewById(R.id.favoriteBox).performClick();
    assertEquals(2, opened(UserHistoryActivity.class).getIntExtra("type", 0));

    MyToolbar toolbar = main.findViewById(R.id.toolbar);
    toolbar.rightIcon.performClick();
    // The drawer slides open with an animation, so frames() runs and draws a second of frames
    // before the open state is checked.
    frames(main);
    assertTrue(((MainActivity) main).drawerLayout.isDrawerOpen(Gravity.LEFT));
    assertTrue(AppHost.visibleTexts(main).contains("Reader"));
    main.findViewById(R.id.navContactUs).performClick();
    assertEquals("contact", opened(ContentActivity.class).getStringExtra("which"));
    main.findViewById(R.id.partoDialog).performClick();
    opened(CalreRexDialogActivity.class);
    main.findViewById(R.id.exitAccount).performClick();
    assertTrue(ShadowDialog.getLatestDialog() instanceof YesNoDialog);

    toolbar.leftIcon.performClick();
    Intent pick = opened(LanguageSelectActivity.class);
    // Picking French finishes the picker with RESULT_OK; handing that result back to the main
    // screen makes it finish and start a fresh MainActivity.
    Activity picker = AppHost.start(pick);
    picker.findViewById(R.id.langFrench).performClick();
    AppHost.waitFor(picker::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
    assertTrue(main.isFinishing());
    opened(MainActivity.class);
  }

  /** A6: the query's results, clear, close. */
  @Test
  public void fullSearch() throws Exception {
    Activity main = mainScreen(1);
    type(main, "an");
    main.findViewById(R.id.searchMore).performClick();
    Activity search = AppHost.follow(main);
    RecyclerView results = list(search, R.id.listPage);
    // Results load asynchronously; waiting for a non-zero count keeps the text check from reading
    // an empty list.
    AppHost.waitFor(() -> results.getAdapter().getItemCount() > 0);
    assertTrue(AppHost.visibleTexts(search).containsAll(List.of("an", "animal", "orange", "banana")));
    search.findViewById(R.id.clearSearch).performClick();
    // Clear must both empty the adapter and show the NothingToShow text before the wait ends.
    AppHost.waitFor(() -> results.getAdapter().getItemCount() == 0
        && AppHost.visibleTexts(search).contains(search.getString(R.string.NothingToShow)));
    // The search view's close button finishes the whole screen, not just the query.
    search.findViewById(R.id.search_close_btn).performClick();
    assertTrue(search.isFinishing());
  }

  /** A7: the word and its nine relations, speakers, star, share, and the history entry. */
  @Test
  public void wordContent() throws Exception {
    Activity main = mainScreen(1);
    tap(type(main, "anim"), 0);
    Activity word = AppHost.follow(main);
    RecyclerView rows = list(word, R.id.listPage);
    AppHost.waitFor(() -> rows.getAdapter().getItemCount() > 0);
    // Ten rows are the word plus its nine relations; scrolling to index 9 and idling lets the
    // RecyclerView bind the last row so its text becomes visible.
    assertEquals(10, rows.getAdapter().getItemCount());
    rows.scrollToPosition(9);
    AppHost.idle();
    assertTrue(AppHost.visibleTexts(word).contains("mouse"));

    word.findViewById(R.id.enTts).performClick();
    // English and French each have their own speaker: the English one is read from the activity's
    // tts field, the French one is taken as the latest TextToSpeech created.
    TextToSpeech english = ReflectionHelpers.getField(word, "tts");
    assertEquals("animal", shadowOf(english).getLastSpokenText());
    word.findViewById(R.id.frTts).performClick();
    assertEquals("animal (m.)", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

    word.findViewById(R.id.favorite).performClick();
    assertEquals(R.drawable.ic_star, star(word));
    word.findViewById(R.id.share).performClick();
    // Share goes out as a chooser, so the word's text sits in the Intent wrapped under
    // EXTRA_INTENT.
    Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("animal", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    waitForHistory(1);
    assertEquals("animal", history().get(0).text);
    // Leaving the screen shuts both of its speakers down.
    ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(word);
    assertTrue(shadowOf(english).isShutdown());
    assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
  }

  /** A8: history newest first, a tap opens the word, delete all; favorites refresh when one is unstarred. */
  @Test
  public void historyAndFavorites() throws Exception {
    Activity main = mainScreen(1);
    // Opens two words in turn and stars only the first, so history later holds both, newest first,
    // while favorites hold only animal.
    for (String q : new String[] {"anim", "cat"}) {
      main.findViewById(R.id.searchAnchor).performClick();
      tap(type(main, q), 0);
      Activity word = AppHost.follow(main);
      if (q.equals("anim"))
        word.findViewById(R.id.favorite).performClick();
      // History grows by one per opened word: 1 after anim, 2 after cat.
      waitForHistory(q.equals("anim") ? 1 : 2);
      word.finish();
    }
    main.findViewById(R.id.searchHistoryBox).performClick();
    Activity history = AppHost.follow(main);
    assertEquals(List.of("Search history", "cat", "animal"), AppHost.visibleTexts(history));
    tap(list(history, R.id.listPage), 0);
    // The top history row is cat, the newest entry, whose id is 9, the same id favoriteToggle
    // opens cat with.
    assertEquals(9, ((Suggest) opened(WordContentActivity.class).getSerializableExtra("s")).id);
    ((MyToolbar) history.findViewById(R.id.toolbar)).leftIcon.performClick();
    ((YesNoDialog) ShadowDialog.getLatestDialog()).yes.performClick();
    // The toolbar's left icon asks to delete all history; after yes, idling lets the list redraw
    // with the noHistoryYet text.
    AppHost.idle();
    assertEquals(List.of("Search history", history.getString(R.string.noHistoryYet)), AppHost.visibleTexts(history));
    assertTrue(history().isEmpty());

    main.findViewById(R.id.favoriteBox).performClick();
    Activity favorites = AppHost.follow(main);
    assertEquals(List.of("Favorites", "animal"), AppHost.visibleTexts(favorites));
    tap(list(favorites, R.id.listPage), 0);
    Activity word = AppHost.follow(favorites);
    // Unstarring from a word opened out of favorites must refresh the favorites screen behind it,
    // which is checked without reopening that screen.
    word.findViewById(R.id.favorite).performClick();
    AppHost.idle();
    assertEquals(List.of("Favorites", favorites.getString(R.string.noFavoriteYet)), AppHost.visibleTexts(favorites));
  }

  /** History keeps 30 words: a new word drops the oldest; a word already kept only moves to the top. */
  @Test
  public void historyKeepsThirty() throws Exception {
    mainScreen(1);
    // Fills history to its cap with w1 to w30, ids 101 to 130; date equals i, so w1 is the oldest.
    for (int i = 1; i <= 30; i++) {
      SearchItem item = new SearchItem();
      item.id = 100 + i;
      item.type = SearchItem.TYPE_HISTORY;
      item.text = "w" + i;
      item.date = i;
      item.save();
    }
    // A new word, id 11, pushes out the oldest, w1 (id 101), so the oldest left at index 29 is w2,
    // id 102.
    openWord(11, "animal");
    waitForHistory(30, 11);
    assertEquals(30, history().size());
    assertEquals(102, history().get(29).id);
    // Reopening w2, already kept, moves it to the top instead of adding it: the size stays 30 and
    // the oldest becomes w3, id 103.
    openWord(102, "w2");
    waitForHistory(30, 102);
    assertEquals(103, history().get(29).id);
    assertEquals(30, history().size());
  }

  /** The star adds and removes the favorite; a word in history only is no favorite; a reopened word shows its star. */
  @Test
  public void favoriteToggle() throws Exception {
    mainScreen(1);
    Activity word = openWord(9, "cat");
    waitForHistory(1);
    // A word that is only in history starts with the empty star border.
    assertEquals(R.drawable.ic_star_border, star(word));
    // Two taps add and then remove the favorite, leaving no type 2 rows.
    word.findViewById(R.id.favorite).performClick();
    word.findViewById(R.id.favorite).performClick();
    assertEquals(R.drawable.ic_star_border, star(word));
    assertEquals(0, favorites());
    word.findViewById(R.id.favorite).performClick();
    assertEquals(1, favorites());
    // A new WordContentActivity for the same id reads the stored favorite and shows the filled
    // star.
    assertEquals(R.drawable.ic_star, star(openWord(9, "cat")));
  }

  /** No match shows the empty state; an expired kit shows the server's message in word content. */
  @Test
  public void emptyAndFailedResults() throws Exception {
    Activity main = mainScreen(1);
    type(main, "zzz");
    main.findViewById(R.id.searchMore).performClick();
    Activity search = AppHost.follow(main);
    ListPage page = search.findViewById(R.id.listPage);
    // zzz matches nothing: the page must show its empty text and not its error text, so an empty
    // reply is kept apart from a failure.
    AppHost.waitFor(() -> page.getEmptyTextView().isShown());
    assertFalse(page.getErrorTextView().isShown());

    // A kit of 0 days leaves this user with an expired kit; word content then shows the server's
    // message in its error view and no rows.
    TestServer.get().giveKit(phone(), 1, 0);
    String expired = "Your package has expired; renew it to keep using the dictionary";
    Activity word = openWord(9, "cat");
    ListPage rows = word.findViewById(R.id.listPage);
    AppHost.waitFor(() -> rows.getErrorTextView().isShown());
    assertEquals(expired, rows.getErrorTextView().getText().toString());
    assertEquals(0, rows.getListView().getAdapter().getItemCount());
  }

  // ---------------------------------------------------------------------------------------------

  private static String phone() {
    // Derives the number from the counter: with users at 3 this gives 9120000003.
    return String.valueOf(9120000000L + users);
  }

  /** Signs in a new user, gives a kit for kitDays days (none for 0), chooses English, launches. */
  private static Activity mainScreen(int kitDays) throws Exception {
    // Incremented before signIn so that phone() here and in the test body name the same new user.
    users++;
    TestServer.signIn(phone());
    if (kitDays > 0)
      TestServer.get().giveKit(phone(), 1, kitDays);
    // Saves the first available language as the chosen one before launch; the launch is then
    // asserted to land on MainActivity.
    Language.getAvailableLanguages()[0].save();
    Activity main = AppHost.launch();
    assertEquals(MainActivity.class, main.getClass());
    return main;
  }

  /** Opens the search input, types q, waits for the suggestions' reply. */
  private static RecyclerView type(Activity main, String q) {
    main.findViewById(R.id.searchAnchor).performClick();
    ((EditText) main.findViewById(R.id.searchField)).setText(q);
    ListPage page = main.findViewById(R.id.suggestionsContainer);
    // Any of three outcomes ends the wait (rows, error or empty text), so a query with no match,
    // such as zzz, also returns.
    AppHost.waitFor(() -> page.getListView().getAdapter().getItemCount() > 0
        || page.getErrorTextView().isShown() || page.getEmptyTextView().isShown());
    return page.getListView();
  }

  private static Activity openWord(long id, String title) {
    // Opens word content directly with a Suggest that carries only id and title; history rows are
    // later checked by that id.
    Suggest suggest = new Suggest();
    suggest.id = id;
    suggest.title = title;
    return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), WordContentActivity.class)
        .putExtra("s", suggest));
  }

  private static RecyclerView list(Activity activity, int id) {
    return ((ListPage) activity.findViewById(id)).getListView();
  }

  private static void tap(RecyclerView list, int position) {
    // Idles first so pending layout binds the view holder; without it
    // findViewHolderForAdapterPosition can return null.
    AppHost.idle();
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
  }

  /** The activity the app asked to start next, checked to be of the given class. */
  private static Intent opened(Class<? extends Activity> type) {
    // getNextStartedActivity removes the intent it returns, so each call consumes one started
    // activity, in the order the app started them.
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertNotNull(intent);
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return intent;
  }

  /** Runs the screen's frames for a second, drawing each as the display would (animations settle). */
  private static void frames(Activity activity) {
    View root = activity.getWindow().getDecorView();
    // The decor view must already be laid out, because a zero width or height makes createBitmap
    // throw.
    Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
    // 60 frames of 16 ms come to about a second; drawing each frame onto the off-screen bitmap
    // moves the drawer's animation forward.
    for (int i = 0; i < 60; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      root.draw(canvas);
    }
  }

  private static int star(Activity word) {
    // Reads which drawable resource the star was set from: ic_star for a favorite, ic_star_border
    // otherwise.
    return shadowOf(((ImageView) word.findViewById(R.id.favorite)).getDrawable()).getCreatedFromResId();
  }

  private static List<SearchItem> history() {
    // Type 1 rows, newest date first, so index 0 is the latest opened word and the last index is
    // the oldest.
    return new RushSearch().whereEqual("type", 1).orderDesc("date").find(SearchItem.class);
  }

  private static long favorites() {
    return new RushSearch().whereEqual("type", 2).count(SearchItem.class);
  }

  /** The history is written from a background thread: waits for size entries, newest first the given id. */
  private static void waitForHistory(int size, long newest) {
    // Size alone cannot show a write once history is full at 30, because an added word keeps the
    // size; the newest id shows that the write happened.
    AppHost.waitFor(() -> history().size() == size && history().get(0).id == newest);
  }

  private static void waitForHistory(int size) {
    AppHost.waitFor(() -> history().size() == size);
  }
}
