/*
 * Builds one view tree with the rbt.viewbuilder builders and checks the resulting views and their
 * layout params. The xhdpi qualifier sets a density of 2, so each dp size, margin or padding given
 * to ParamsHelper or a builder comes out as twice as many pixels. A width of -1 (MATCH_PARENT)
 * passes through unchanged. Children added to the nested scroll builder land in its holderLayout,
 * not in the scroll view itself.
 */
package rbt.viewbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calrerex.easify.IranSansEditText;
import com.calrerex.easify.IranSansTextView;
import com.calrerex.fhirp2.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** V1: the view builders with ParamsHelper, on a 2x screen so that dp values double. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ViewBuilderTest {

  @Test
  public void buildersMakeAViewTree() {
    Context context = AppHost.activity();
    // As asserted below, width -1 stays as it is, height 48 becomes 96, 8 becomes leftMargin 16
    // and 4 becomes bottomMargin 8.
    TextViewBuilder title = new TextViewBuilder(context, true).text("Title").textColor(Color.RED)
        .params(ParamsHelper.linear(-1, 48, Gravity.CENTER, 0, 8, 4));
    // A max length of 5 cuts the "abcdefg" set later down to "abcde".
    EditTextBuilder name = new EditTextBuilder(context, true).hint("Name").maxLength(5)
        .setInputType(InputType.TYPE_CLASS_TEXT);
    // The 24 dp width becomes 48, and the margin of 4 becomes a topMargin of 8.
    ImageViewBuilder icon = new ImageViewBuilder(context).tintColor(Color.BLUE)
        .params(ParamsHelper.frame(24, 24, Gravity.END, 4));
    FrameLayoutBuilder frame = new FrameLayoutBuilder(context).padding(8).addView(icon);
    // The layout manager this sets is checked below to be a LinearLayoutManager.
    RecyclerViewBuilder recycler = new RecyclerViewBuilder(context).setMostCommonLayoutManager();
    LinearNestedScrollViewBuilder scroll = new LinearNestedScrollViewBuilder(context).hideScrollbars()
        .addView(title).addView(name).addView(frame).addView(recycler);
    LinearLayout root = new LinearLayoutBuilder(context, LinearLayout.VERTICAL).gravity(Gravity.CENTER)
        .addView(scroll).getView();

    assertSame(scroll.getView(), root.getChildAt(0));
    assertEquals(4, scroll.holderLayout.getChildCount());
    assertTrue(title.getView() instanceof IranSansTextView);
    LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) title.getView().getLayoutParams();
    assertEquals(List.of(-1, 96, Gravity.CENTER, 16, 8), List.of(titleParams.width, titleParams.height,
        titleParams.gravity, titleParams.leftMargin, titleParams.bottomMargin));
    assertTrue(name.getView() instanceof IranSansEditText);
    name.getView().setText("abcdefg");
    assertEquals("abcde", name.getView().getText().toString());
    FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) icon.getView().getLayoutParams();
    assertEquals(List.of(48, Gravity.END, 8), List.of(iconParams.width, iconParams.gravity, iconParams.topMargin));
    assertEquals(16, frame.getView().getPaddingLeft());
    assertTrue(recycler.getView().getLayoutManager() instanceof LinearLayoutManager);
    // Without a gravity argument, the params keep -1, the default gravity of
    // LinearLayout.LayoutParams.
    assertEquals(-1, ParamsHelper.linear(24, 24).gravity);
    // Null params on addView still attach the view: into the scroll builder's holderLayout and
    // into the frame view.
    View spacer = new View(context), line = new View(context); // no params: the group's defaults
    scroll.addView(spacer, null);
    frame.addView(line, null);
    assertEquals(List.of(scroll.holderLayout, frame.getView()), List.of(spacer.getParent(), line.getParent()));
  }
}
