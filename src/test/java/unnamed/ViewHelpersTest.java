/*
 * Checks LineHeightTextView and ViewMotionConfig against test styles that are looked up by name.
 * The line-height tests build attribute sets by hand and show how the text appearance, the view's
 * own lineHeight attribute and the theme compete. The motion tests compare built-in defaults with
 * values from a themed context.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.poolvip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LineHeightTextView and ViewMotionConfig, on the styles in src/test/res. */
@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private int style(String name) {
        // getIdentifier returns 0 when no style has that name.
        return app.getResources().getIdentifier(name, "style", app.getPackageName());
    }

    @Test
    public void lineHeightComesFromTheTextAppearance() {
        AttributeSet tall = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textAppearance, "@style/TextAppearanceTall").build();
        // The line height is taken from the text appearance named in the attributes.
        assertEquals(30, new LineHeightTextView(app, tall).getLineHeight());

        LineHeightTextView plain = new LineHeightTextView(app);
        // Without that appearance the height is something other than 30, until setTextAppearance
        // applies the style later.
        assertNotEquals(30, plain.getLineHeight());
        plain.setTextAppearance(app, style("TextAppearanceTall"));
        assertEquals(30, plain.getLineHeight());
    }

    @Test
    public void lineHeightOfTheViewOrThemeWins() {
        AttributeSet own = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TextAppearanceTall")
                .addAttribute(android.R.attr.lineHeight, "10px")
                .build();
        // A lineHeight set on the view itself, under either the platform attribute or the app's
        // own, wins over the 30 from the appearance.
        assertEquals(10, new LineHeightTextView(app, own).getLineHeight());
        AttributeSet ownApp = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TextAppearanceTall")
                .addAttribute(R.attr.lineHeight, "7px")
                .build();
        assertEquals(7, new LineHeightTextView(app, ownApp).getLineHeight());

        AttributeSet off = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textAppearance, "@style/TextAppearanceTall")
                .addAttribute(android.R.attr.theme, "@style/ThemeLineHeightOff")
                .build();
        // Under this theme, neither the constructor nor a later setTextAppearance picks up the
        // appearance's height.
        LineHeightTextView view = new LineHeightTextView(app, off);
        assertNotEquals(30, view.getLineHeight());
        view.setTextAppearance(view.getContext(), style("TextAppearanceTall"));
        assertNotEquals(30, view.getLineHeight());
    }

    @Test
    public void motionComesFromTheThemeOrDefaults() {
        // The empty braces build an anonymous subclass around a view that has no motion theme.
        ViewMotionConfig defaults = new ViewMotionConfig(new View(app)) {
        };
        assertTrue(defaults.interpolator instanceof PathInterpolator);
        assertEquals(1f, defaults.interpolator.getInterpolation(1f), 1e-6);
        // Passing 0.8 by half time means the default curve moves fast early and eases into its end
        // at 1.
        assertTrue(defaults.interpolator.getInterpolation(0.5f) > 0.8f);
        assertEquals(300, defaults.durationMedium2);
        assertEquals(150, defaults.durationShort3);
        assertEquals(100, defaults.durationShort2);

        // The same config built on a view whose context carries the ThemeMotion style reads a
        // linear curve and other durations.
        ViewMotionConfig themed = new ViewMotionConfig(new View(new ContextThemeWrapper(app, style("ThemeMotion")))) {
        };
        assertTrue(themed.interpolator instanceof LinearInterpolator);
        assertEquals(400, themed.durationMedium2);
        assertEquals(200, themed.durationShort3);
        assertEquals(50, themed.durationShort2);
    }
}
