/*
 * Exercises the easify views, helpers and adapters under Robolectric with native graphics, so the
 * drawing checks read real pixels from bitmaps. Time is driven by hand. frames advances it in 17
 * millisecond steps, AppHost idles the loopers or waits for background results, and a few tests
 * sleep wherever the code reads the wall clock. Each test builds its own views in an AppHost
 * activity or in the application and checks visibility, colours, callbacks or adapter events. The
 * nested Page, PictureHolder, Splash and Media classes are the subclasses and content provider
 * that those tests use.
 */
package com.calrerex.easify;

import static android.net.NetworkInfo.DetailedState.CONNECTED;
import static android.net.NetworkInfo.DetailedState.DISCONNECTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calrerex.easify.adapters.BaseItemInflater;
import com.calrerex.easify.adapters.DatabindingAdapterManager;
import com.calrerex.easify.adapters.DatabindingArrayAdapter;
import com.calrerex.easify.adapters.EndlessAdapter;
import com.calrerex.easify.adapters.HasViewType;
import com.calrerex.easify.adapters.LayoutInflaterArrayAdapter;
import com.calrerex.easify.adapters.SelfInflateAdapter;
import com.calrerex.easify.animation.ViewInvalidator;
import com.calrerex.easify.anno.ActivityBindable;
import com.calrerex.easify.ipick.GalleryLoader;
import com.calrerex.easify.ipick.MediaStoreProvider;
import com.calrerex.easify.ui.FontTypefaceSpan;
import com.calrerex.easify.ui.SegmentedViewGroup;
import com.calrerex.easify.utils.ActivityBinder;
import com.calrerex.easify.utils.CommaJoiner;
import com.calrerex.easify.utils.ItemLayoutInflater;
import com.calrerex.easify.utils.KeyboardListener;
import com.calrerex.fhirp2.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** E1 to E16: the easify library's views, helpers and adapters. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EasifyTest {
  /**
   * simple_list_item_2 has a text2 view that simple_list_item_1 lacks, which is how the adapter
   * tests tell the view types apart.
   */
  private static final int ROW = android.R.layout.simple_list_item_1;
  private static final int TWO_LINE_ROW = android.R.layout.simple_list_item_2;
  private final Application app = RuntimeEnvironment.getApplication();

  /** Runs the frames of the next milliseconds one by one. */
  private static void frames(int millis) {
    // Each step is about one frame at 60 per second. For example, frames(800) idles 48 times, 816
    // ms in all, because the loop stops at the first step that reaches the limit.
    for (int time = 0; time < millis; time += 17)
      AppHost.idleFor(17);
  }

  private static Bitmap draw(View view) {
    // The bitmap takes the view's laid-out size, so the view must be laid out first; a zero width
    // or height makes createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  /** E1: a determinate bar animates to its share of the ring; the spinner runs until the view is GONE. */
  @Test
  public void circularProgressBar() {
    ShadowChoreographer.setPaused(true); // frames follow the clock, so the endless spin can be idled through
    Activity activity = AppHost.activity();
    CircularProgressBar view = new CircularProgressBar(activity);
    // The fixed 100 by 100 size gives known pixel positions for the colour check below.
    activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
    view.addStockProgressBar(Color.GRAY, 4);
    CircularProgressBar.DeterminateProgressBar bar = view.addDeterminateProgressBar(Color.RED, 4);
    // Animated to 50, the sweep settles at 180 degrees, half the ring, once 800 ms of frames have
    // run.
    bar.setProgress(50, true);
    frames(800);
    assertEquals(180f, bar.sweepAngle, 0.01f);
    // On the horizontal centre line, the ring's right-hand side must be red, so the drawn arc
    // covers that point.
    assertEquals(Color.RED, draw(view).getPixel(96, 50));

    CircularProgressBar.IndeterminateProgressBar spinner = view.addIndeterminateProgressBar(Color.BLUE, 2);
    frames(1000);
    // After a second the spinner has moved away from a zero start and its sweep is below 320
    // degrees.
    assertTrue(spinner.startAngle > 0 && spinner.sweepAngle < 320);
    // Two frames let the hiding take effect; after that, 600 ms more must leave startAngle exactly
    // unchanged.
    view.setVisibility(View.GONE);
    frames(34);
    float start = spinner.startAngle;
    frames(600);
    assertEquals(start, spinner.startAngle, 0f);
    float sweep = spinner.sweepAngle;
    // Once visible again, the sweep grows from where it stopped.
    view.setVisibility(View.VISIBLE);
    frames(400);
    assertTrue(spinner.sweepAngle > sweep);
  }

  /**
   * The annotation names the field that receives the activity and the method run after binding, so
   * bound records the injected activity as the first entry of got.
   */
  @ActivityBindable(fieldName = "host", callbackMethodAfterBind = "bound")
  static class Page extends FrameLayout implements StackFrameLayout.ActivityResultReceiver,
      StackFrameLayout.NewIntentHandler, StackFrameLayout.BackPressConsumer {
    final int code;
    final List<Object> got = new ArrayList<>();
    Activity host;

    Page(Context context, int code) {
      super(context);
      this.code = code;
    }

    void bound() {
      got.add(host);
    }

    public boolean onActivityResult_2(int requestCode, int resultCode, Intent result) {
      // Claims only results with its own code. add returns true, so a claim also records the
      // result code.
      return requestCode == code && got.add(resultCode);
    }

    public boolean onNewIntent(Intent intent) {
      // New intents are matched by the page extra, which reads 0 when it is missing.
      return intent.getIntExtra("page", 0) == code && got.add(intent);
    }

    /** Page 2 takes back presses and runs the stack's own back step. */
    public boolean consumeEvent(Runnable defaultOp) {
      if (code == 2)
        defaultOp.run();
      return code == 2;
    }
  }

  /** E2: pages pushed and popped, back presses, results and new intents routed, the activity injected. */
  @Test
  public void stackFrameLayout() {
    Activity activity = AppHost.activity();
    StackFrameLayout stack = new StackFrameLayout(activity, null);
    activity.setContentView(stack);
    // The activity is bound before any page is added, and each imported page still receives it; it
    // is the first entry in first.got.
    stack.bindActivity(activity);
    Page first = new Page(activity, 1);
    Page second = new Page(activity, 2);
    // importStack returns the page it added.
    assertSame(first, stack.importStack(first));
    AppHost.idleFor(100);
    stack.importStack(second);
    // Imported straight after the second page with no idle in between, the third page is refused
    // with null. The stack size of 1 after one back press below confirms that only two pages were
    // kept.
    assertNull(stack.importStack(new Page(activity, 3)));
    AppHost.idleFor(100);
    // Once the push has run, the covered page is hidden.
    assertEquals(View.GONE, first.getVisibility());

    // Code 1 matches the first page, which records the result code 5; code 9 matches no page.
    assertTrue(stack.handleActivityResult(1, 5, null));
    assertFalse(stack.handleActivityResult(9, 5, null));
    // The intent with page 2 reaches the second page, whose got then holds the activity and that
    // intent.
    assertTrue(stack.handleNewIntent(new Intent().putExtra("page", 2)));
    assertEquals(List.of(activity, 5), first.got);
    assertEquals(2, second.got.size());

    // Page 2 consumes the press and runs the pop. With only the first page left, which does not
    // consume, the next press returns false.
    assertTrue(stack.handleBackPress());
    AppHost.idleFor(100);
    assertEquals(1, stack.getStackSize());
    assertFalse(stack.handleBackPress());

    // A layout id can be pushed as well. Popping it leaves the first page on top with its scale
    // back at 1.
    stack.importStack(android.R.layout.simple_list_item_1);
    AppHost.idleFor(100);
    stack.pop(false);
    assertSame(first, stack.last());
    assertEquals(1f, first.getScaleX(), 0f);

    List<Activity> binder = new ArrayList<>();
    // The static bindActivity hands the activity to any ActivityBinder, here a list's add.
    StackFrameLayout.bindActivity((ActivityBinder<Activity>) binder::add, activity);
    assertEquals(List.of(activity), binder);
  }

  /** E3: a tap tells the delegate and moves the colours and the indicator to the tapped segment. */
  @Test
  public void segmentedViewGroup() {
    Activity activity = AppHost.activity();
    SegmentedViewGroup group = new SegmentedViewGroup(activity);
    // 300 pixels wide with three segments gives 100 each, so x 250 lies in the third.
    activity.setContentView(group, new ViewGroup.LayoutParams(300, 48));
    List<Integer> picked = new ArrayList<>();
    group.setSegments(new SegmentedViewGroup.SegmentDelegate() {
      public int textColor(boolean active) {
        return active ? Color.WHITE : Color.BLACK;
      }

      public int indicatorColor() {
        return Color.BLUE;
      }

      public int bgColor() {
        return Color.GRAY;
      }

      public void onSelected(int index) {
        picked.add(index);
      }
    }, "a", "b", "c");
    // Idling first lays out the segments before the click.
    AppHost.idle();
    // Tapping child 2 reports index 2; the 200 ms idle lets the colour change and the indicator
    // move finish.
    group.getChildAt(2).performClick();
    AppHost.idleFor(200);
    assertEquals(List.of(2), picked);
    assertEquals(Color.WHITE, ((TextView) group.getChildAt(2)).getCurrentTextColor());
    assertEquals(Color.BLACK, ((TextView) group.getChildAt(0)).getCurrentTextColor());
    // A pixel inside the third segment near its top edge must show the indicator's blue.
    assertEquals(Color.BLUE, draw(group).getPixel(250, 3));
  }

  /** E4: the sansFontType attribute picks the typeface (medium without it); the span sets its typeface. */
  @Test
  public void iranSansViewsAndFontSpan() {
    Activity activity = AppHost.activity();
    // Attribute sets built in code carry the enum name as text.
    AttributeSet bold = Robolectric.buildAttributeSet().addAttribute(R.attr.sansFontType, "bold").build();
    AttributeSet light = Robolectric.buildAttributeSet().addAttribute(R.attr.sansFontType, "light").build();
    assertSame(Easify.boldIranSans, new IranSansTextView(activity, bold).getTypeface());
    // With no attribute the medium face is used.
    assertSame(Easify.mediumIranSans, new IranSansTextView(activity).getTypeface());
    assertSame(Easify.lightIranSans, new IranSansButton(activity, light).getTypeface());
    assertSame(Easify.boldIranSans, new IranSansEditText(activity, bold).getTypeface());
    assertSame(Easify.lightIranSans, new IranSansAutoCompleteTextView(activity, light).getTypeface());
    TextPaint paint = new TextPaint();
    // updateDrawState writes the span's typeface into the paint.
    new FontTypefaceSpan(Easify.boldIranSans).updateDrawState(paint);
    assertSame(Easify.boldIranSans, paint.getTypeface());
  }

  static class PictureHolder extends RecyclerView.ViewHolder implements Parallaxellar.ParallaxableViewHolder {
    PictureHolder(View view) {
      super(view);
    }

    public ParallaxImageView getParallaxImageView() {
      return (ParallaxImageView) itemView;
    }
  }

  /** E9: while the list scrolls, a picture leaving at the top moves down and one entering at the bottom moves up. */
  @Test
  public void parallaxellar() {
    Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    picture.eraseColor(Color.RED);
    // The top half is red and the bottom half blue, so any vertical shift of the picture shows as
    // a colour change near the middle rows.
    for (int y = 50; y < 100; y++)
      for (int x = 0; x < 100; x++)
        picture.setPixel(x, y, Color.BLUE);
    RecyclerView list = AppHost.list(new RecyclerView.Adapter<PictureHolder>() {
      @NonNull
      public PictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ParallaxImageView view = new ParallaxImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(picture);
        // FIT_XY and a fixed 100 by 100 item keep the picture's pixels aligned with the view's.
        view.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
        return new PictureHolder(view);
      }

      public void onBindViewHolder(@NonNull PictureHolder holder, int position) {
      }

      public int getItemCount() {
        return 20;
      }
    });
    Parallaxellar.makeParallax(list);
    // After a 50 pixel scroll the first item's row 54 would be blue without a shift. It reads red,
    // so that picture moved down. The last item's row 47 would be red without a shift; it reads
    // blue, so that picture moved up.
    list.scrollBy(0, 50);
    AppHost.idle();
    assertEquals(Color.RED, draw(list.getChildAt(0)).getPixel(50, 54));
    assertEquals(Color.BLUE, draw(list.getChildAt(list.getChildCount() - 1)).getPixel(50, 47));
  }

  /** E14: frames are wanted until the window ends; the fraction counts down from 1. */
  @Test
  public void viewInvalidator() throws InterruptedException {
    ViewInvalidator invalidator = new ViewInvalidator(new View(AppHost.activity()));
    invalidator.setDuration(1000);
    // Before start, no frames are wanted.
    assertFalse(invalidator.shouldInvalidate());
    invalidator.start();
    assertTrue(invalidator.shouldInvalidate());
    // Just after start the fraction lies in the range from 0 (excluded) to 1.
    assertTrue(invalidator.getFraction() > 0 && invalidator.getFraction() <= 1);
    Thread.sleep(1100); // the window is measured on the wall clock
    assertFalse(invalidator.shouldInvalidate());
    // Past the 1000 ms window the fraction drops below 0, so it is not clamped at 0.
    assertTrue(invalidator.getFraction() < 0);
  }

  /** E15: the holder and the dialog hand back their views already typed. */
  @Test
  public void casters() {
    Activity activity = AppHost.activity();
    LinearLayout group = new LinearLayout(activity);
    group.setId(7);
    TextView text = new TextView(activity);
    text.setId(8);
    group.addView(text);
    CasterViewHolder holder = new CasterViewHolder(group);
    // The result is assigned to a TextView without a cast.
    TextView found = holder.findViewById(8);
    assertSame(text, found);
    CasterAppCompatDialog dialog = new CasterAppCompatDialog(activity);
    dialog.setContentView(group);
    dialog.show();
    // findViewByIdGroup likewise returns the group, typed, from the dialog's content.
    LinearLayout foundGroup = dialog.findViewByIdGroup(7);
    assertSame(group, foundGroup);
  }

  /** E5: one state view shown at a time; a missing one skipped. */
  @Test
  public void networkInformer() {
    View[] views = {new View(app), new View(app), new View(app), new View(app), new View(app)};
    // The fourth slot is null; the loop skips index 3 and checks that the other four still switch.
    NetworkInformer informer = new NetworkInformer(views[0], views[1], views[2], null, views[4]);
    Runnable[] states = {informer::onLoading, informer::onNoNetwork, informer::onLoaded, informer::onEmpty,
        informer::onError};
    // Each state shows only its own view. For state 2, onLoaded, view 2 is VISIBLE and views 0, 1
    // and 4 are GONE.
    for (int state = 0; state < 5; state++) {
      states[state].run();
      for (int i = 0; i < 5; i++)
        if (i != 3)
          assertEquals(i == state ? View.VISIBLE : View.GONE, views[i].getVisibility());
    }
  }

  /** E6: broadcasts report the network while listening, once however often listen is called. */
  @Test
  public void networkListener() {
    List<Boolean> heard = new ArrayList<>();
    NetworkListener listener = new NetworkListener(app) {
      @Override
      public void networkChanged(boolean isNetworkEnable) {
        heard.add(isNetworkEnable);
      }
    };
    listener.listen();
    // listen is called twice, yet each broadcast is heard only once.
    listener.listen();
    for (NetworkInfo.DetailedState state : new NetworkInfo.DetailedState[] {DISCONNECTED, CONNECTED}) {
      // The active network is set before each broadcast: disconnected gives false, then connected
      // gives true.
      shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
          ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, state == CONNECTED));
      app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      AppHost.idle();
    }
    // After stopListening, a further broadcast adds nothing.
    listener.stopListening();
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    AppHost.idle();
    assertEquals(List.of(false, true), heard);
  }

  /** E7: a second press within a second is refused; the toast asks for it. */
  @Test
  public void goBack() throws InterruptedException {
    GoBack back = new GoBack(app);
    // true, false, true: the second call falls within the window opened by the first, and the
    // third comes after the sleep.
    assertTrue(back.consume());
    assertFalse(back.consume());
    Thread.sleep(1000); // GoBack reads the wall clock
    assertTrue(back.consume());
    back.toast();
    // The toast shows the PressAgainExit string.
    assertEquals(app.getString(R.string.PressAgainExit), ShadowToast.getTextOfLatestToast());
  }

  public static class Splash extends ImageViewSplashActivity {
    public long getSplashDuration() {
      return 500;
    }

    public Drawable getImage() {
      return new ColorDrawable(Color.RED);
    }

    public Intent getNextIntent() {
      return new Intent("next");
    }
  }

  /** E8: after its time the splash finishes and starts the next screen, unless closed before. */
  @Test
  public void imageViewSplashActivity() {
    Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
    FrameLayout content = splash.findViewById(android.R.id.content);
    // The content's first child is the image view showing the drawable from getImage.
    assertEquals(Color.RED, ((ColorDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getColor());
    // With a 500 ms splash, the activity is still open at 400 ms and finishing by 500.
    AppHost.idleFor(400);
    assertFalse(splash.isFinishing());
    AppHost.idleFor(100);
    assertTrue(splash.isFinishing());
    assertEquals("next", shadowOf(splash).getNextStartedActivity().getAction());
    // Destroyed before its time is up, the splash must start nothing, even after 600 ms.
    Activity closed = Robolectric.buildActivity(Splash.class).setup().destroy().get();
    AppHost.idleFor(600);
    assertNull(shadowOf(closed).getNextStartedActivity());
  }

  /** Stands in for the device's media provider: an images table in memory. */
  public static class Media extends ContentProvider {
    /**
     * An in-memory database; the table is created in onCreate when the provider is set up.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    public boolean onCreate() {
      // The columns have no declared types, so they keep whatever is inserted.
      db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id, bucket_display_name, date_added)");
      return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // Projection, selection and order are passed through, so the loader's own query decides what
      // is read and in what order.
      return db.query("images", projection, selection, args, null, null, order);
    }

    public Uri insert(Uri uri, ContentValues values) {
      // Returns the new row id appended to the uri, which the test parses back to learn each
      // image's id.
      return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    public String getType(Uri uri) {
      return null;
    }

    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  /** E10: albums newest first with counts; an album's images newest first; destroy drops the result. */
  @Test
  public void galleryLoader() {
    Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    long[] ids = new long[3];
    for (int i = 0; i < 3; i++) {
      ContentValues values = new ContentValues();
      // Images 0 and 2 go to album a (A) and image 1 to album b (B), with dates 0, 1 and 2.
      values.put(MediaStore.Images.Media.BUCKET_ID, i == 1 ? "b" : "a");
      values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, i == 1 ? "B" : "A");
      values.put(MediaStore.Images.Media.DATE_ADDED, i);
      ids[i] = ContentUris.parseId(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
    }
    List<List<?>> loaded = new ArrayList<>();
    // Results arrive later, so the test waits for each list to reach the callback.
    new GalleryLoader<>(app, GalleryLoader.GalleryType.ALBUM, null, loaded::add);
    AppHost.waitFor(() -> loaded.size() == 1);
    new GalleryLoader<>(app, GalleryLoader.GalleryType.MEDIA, "a", loaded::add);
    AppHost.waitFor(() -> loaded.size() == 2);
    List<String> albums = new ArrayList<>();
    for (Object album : loaded.get(0))
      albums.add(((MediaStoreProvider.Album) album).name + ((MediaStoreProvider.Album) album).count);
    // A holds two images and B one. A comes first because it holds the newest image, the one dated
    // 2.
    assertEquals(List.of("A2", "B1"), albums);
    List<Long> images = new ArrayList<>();
    for (Object image : loaded.get(1))
      images.add(((MediaStoreProvider.Media) image).id);
    // Album a, newest first: image 2, then image 0.
    assertEquals(List.of(ids[2], ids[0]), images);
    // Destroyed at once, this loader must never deliver, so the list stays at two.
    new GalleryLoader<>(app, GalleryLoader.GalleryType.ALBUM, null, loaded::add).destroy();
    AppHost.idleFor(500);
    assertEquals(2, loaded.size());
  }

  /** E11: items or indexes joined by the separator. */
  @Test
  public void commaJoiner() {
    // Items are joined with a comma by default.
    assertEquals("1,2,3", new CommaJoiner<>(List.of(1, 2, 3)).joinItems());
    // With no items, a count of 2 and a custom separator join the indexes 0 and 1.
    assertEquals("0 - 1", new CommaJoiner<Object>() {
      public int getCount() {
        return 2;
      }

      public String getCommaCharacter() {
        return " - ";
      }
    }.joinItems());
  }

  /** E12: layouts inflated, appended and bound by position. */
  @Test
  public void itemLayoutInflater() {
    LinearLayout parent = new LinearLayout(app);
    // The child already present stays; the two inflated rows are appended after it, giving three.
    parent.addView(new View(app));
    new ItemLayoutInflater(parent) {
      public int getCount() {
        return 2;
      }

      public int getLayoutId(int position) {
        return ROW;
      }

      public void bind(View view, int i) {
        ((TextView) view).setText("row " + i);
      }
    }.inflate();
    assertEquals(3, parent.getChildCount());
    // Child 2 is the second inflated row, bound with position 1.
    assertEquals("row 1", ((TextView) parent.getChildAt(2)).getText().toString());
  }

  /** E13: the root shrinking reports the keyboard shown, growing back hidden, until stopped. */
  @Test
  public void keyboardListener() {
    Activity activity = AppHost.activity();
    FrameLayout root = new FrameLayout(activity);
    activity.setContentView(root);
    List<String> heard = new ArrayList<>();
    KeyboardListener keyboard = new KeyboardListener(activity, root) {
      @Override
      public void onKeyboardStateChanged(int state, int rootHeight) {
        heard.add(state + "@" + rootHeight);
      }
    };
    keyboard.listen();
    // 800 sets the base and 700 brings no report; 500 reports SHOWN and 800 HIDDEN; -1 stops
    // listening, so 400 is ignored.
    for (int height : new int[] {800, 700, 500, 800, -1, 400}) {
      if (height < 0)
        keyboard.stopListening();
      root.layout(0, 0, 300, height);
      root.getViewTreeObserver().dispatchOnGlobalLayout();
    }
    assertEquals(List.of(KeyboardListener.SHOWN + "@500", KeyboardListener.HIDDEN + "@800"), heard);
  }

  private static RecyclerView.ViewHolder holder(View view) {
    // ViewHolder is abstract, so an empty anonymous subclass is made.
    return new RecyclerView.ViewHolder(view) {
    };
  }

  private static void text(RecyclerView.ViewHolder holder, Object item) {
    ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(String.valueOf(item));
  }

  private static String text(RecyclerView list, int child) {
    return ((TextView) list.getChildAt(child).findViewById(android.R.id.text1)).getText().toString();
  }

  /** E16: the inflating adapters inflate each item's layout by its view type. */
  @Test
  public void inflatingAdapters() {
    // This subclass adds only holder creation and binding; the layout for each view type comes
    // from the item inflater set below.
    LayoutInflaterArrayAdapter<Object, RecyclerView.ViewHolder> adapter = new LayoutInflaterArrayAdapter<>() {
      public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return holder(itemView);
      }

      public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        text(holder, items.get(position));
      }
    };
    adapter.setItemInflater(new BaseItemInflater<Object>() {
      public int getLayoutId(int viewType) {
        return viewType == 1 ? TWO_LINE_ROW : ROW;
      }
    });
    adapter.add(List.of("a", "b", "c"));
    // The item inserted at 1 reports view type 1 and gets the two-line row; the strings get the
    // single row.
    adapter.add(1, (HasViewType) () -> 1);
    // Removing index 0 leaves the typed item, b and c, so child 0 is two-line, child 1 single and
    // child 2 shows c.
    adapter.remove(0);
    RecyclerView list = AppHost.list(adapter);
    assertNotNull(list.getChildAt(0).findViewById(android.R.id.text2));
    assertNull(list.getChildAt(1).findViewById(android.R.id.text2));
    assertEquals("c", text(list, 2));

    // SelfInflateAdapter takes its layout from its own layoutId instead of an inflater.
    list = AppHost.list(new SelfInflateAdapter<RecyclerView.ViewHolder>() {
      public RecyclerView.ViewHolder createViewHolder(View v, int viewType) {
        return holder(v);
      }

      public int layoutId(int viewType) {
        return TWO_LINE_ROW;
      }

      public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      }

      public int getItemCount() {
        return 1;
      }
    });
    assertNotNull(list.getChildAt(0).findViewById(android.R.id.text2));
  }

  /** E16: the data-binding adapter builds its holders from the manager's bindings. */
  @Test
  public void databindingArrayAdapter() {
    DatabindingArrayAdapter<String, RecyclerView.ViewHolder> adapter = new DatabindingArrayAdapter<>() {
      public RecyclerView.ViewHolder createViewHolder(ViewDataBinding itemBinding) {
        return holder(itemBinding.getRoot());
      }

      @Override
      public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        text(holder, items.get(position));
      }
    };
    // The manager supplies the layout that the item bindings are inflated from.
    adapter.setViewTypeManager(new DatabindingAdapterManager<String>() {
      public int getLayoutId(int viewType) {
        return ROW;
      }
    });
    adapter.add("one");
    assertEquals("one", text(AppHost.list(adapter), 0));
  }

  /** E16: the loading row follows the items, asks for more when shown, and goes after a short page. */
  @Test
  public void endlessAdapter() {
    List<String> events = new ArrayList<>();
    EndlessAdapter<String, RecyclerView.ViewHolder> adapter = new EndlessAdapter<>() {
      public RecyclerView.ViewHolder generateViewHolder(View v, int viewType) {
        return holder(v);
      }

      public int itemLayoutId(int viewType) {
        return ROW;
      }

      public void bind(RecyclerView.ViewHolder holder, int position, String item) {
        text(holder, item);
      }

      public void onLoadMore(int start, int count) {
        events.add("load " + start + "/" + count);
      }
    };
    // Pages hold two items, so a page shorter than that ends loading.
    adapter.eachLoadCount = 2;
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      public void onItemRangeInserted(int positionStart, int itemCount) {
        events.add("+" + positionStart);
      }

      public void onItemRangeRemoved(int positionStart, int itemCount) {
        events.add("-" + positionStart);
      }
    });
    RecyclerView list = AppHost.list(adapter);
    adapter.add(List.of("a", "b"));
    AppHost.idleFor(100);
    adapter.add(List.of("c", "d"));
    AppHost.idleFor(100);
    adapter.add(List.of("e"));
    AppHost.idleFor(100);
    // Trace: +0 for a and b, then +2 for the loading row, which asks for 2 more from 2 once shown.
    // c and d go in at 2, ahead of the loading row, then load 4/2. e goes in at 4, and since it is
    // one item short of a page, the loading row at 5 is removed.
    assertEquals(List.of("+0", "+2", "load 2/2", "+2", "load 4/2", "+4", "-5"), events);
    // e is the fifth child, the last row once the loading row is gone.
    assertEquals("e", text(list, 4));
  }
}
