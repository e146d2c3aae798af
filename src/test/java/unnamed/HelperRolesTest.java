/*
 * Exercises each role of PoolShotHelper through the constructor that sets it up: startup
 * components, view model store, styled attributes, button sizing, content info, child list, item
 * list and a few small kinds. The nested StartupComponent classes append to the shared created
 * list, so a test that checks order clears it first. Most assertions trace one concrete value
 * through a role's rules.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.search.SearchView;
import com.poolvip.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other roles of PoolShotHelper, each built by its constructor as its caller would. */
@RunWith(RobolectricTestRunner.class)
public class HelperRolesTest {
    /**
     * Static so that components created by reflection can record themselves; it outlives each
     * test.
     */
    static final List<String> created = new ArrayList<>();

    /**
     * First depends on Second, so asking for First must create Second before it.
     */
    public static class First implements StartupComponent {
        public Object create(Context context) {
            created.add("First");
            return "first";
        }

        public List dependencies() {
            return Collections.singletonList(Second.class);
        }
    }

    public static class Second implements StartupComponent {
        public Object create(Context context) {
            created.add("Second");
            return "second";
        }

        public List dependencies() {
            return Collections.emptyList();
        }
    }

    /**
     * LoopA and LoopB name each other as dependencies, so resolving either one loops.
     */
    public static class LoopA implements StartupComponent {
        public Object create(Context context) {
            return "a";
        }

        public List dependencies() {
            return Collections.singletonList(LoopB.class);
        }
    }

    public static class LoopB implements StartupComponent {
        public Object create(Context context) {
            return "b";
        }

        public List dependencies() {
            return Collections.singletonList(LoopA.class);
        }
    }

    /**
     * Public, static and with a no-argument constructor, so the factory can create it by
     * reflection.
     */
    public static class Model extends ViewModelBase {
    }

    public static class OtherModel extends ViewModelBase {
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startupComponentsComeDependenciesFirstAndOnce() {
        created.clear();
        // Both calls return the same object.
        assertSame(PoolShotHelper.getInstance(app), PoolShotHelper.getInstance(app));
        PoolShotHelper startup = new PoolShotHelper(app);
        Bundle metadata = new Bundle();
        // Only entries whose value equals this startup string are treated as components; LoopA's
        // "something else" is passed over, so no cycle arises here.
        String startupValue = app.getString(R.string.androidx_startup);
        metadata.putString(First.class.getName(), startupValue);
        // String is no StartupComponent, yet discovery neither fails nor adds anything to created.
        metadata.putString(String.class.getName(), startupValue);
        metadata.putString(LoopA.class.getName(), "something else");
        startup.discoverInitializers(metadata);
        // Second comes before First, because dependencies are created first.
        assertEquals(Arrays.asList("Second", "First"), created);
        // Asking again gives the stored result without calling create, since created still holds
        // two entries.
        assertEquals("first", startup.initComponent(First.class, new HashSet()));
        assertEquals(2, created.size());
        // A null bundle is accepted without error.
        startup.discoverInitializers(null);
    }

    @Test
    public void startupCycleAndUnknownClassAreReported() {
        PoolShotHelper startup = new PoolShotHelper(app);
        // A set that already holds LoopA makes the call see itself as in progress, and it throws
        // IllegalStateException unwrapped.
        HashSet initializing = new HashSet(Collections.singleton(LoopA.class));
        assertThrows(IllegalStateException.class, () -> startup.initComponent(LoopA.class, initializing));
        // From an empty set the cycle is met one level down (LoopA, LoopB, LoopA) and arrives
        // wrapped, so the loop below walks to the root cause.
        Throwable error = assertThrows(InitializationException.class, () -> startup.initComponent(LoopA.class, new HashSet()));
        while (error.getCause() != null) {
            error = error.getCause();
        }
        assertTrue(error instanceof IllegalStateException && error.getMessage().contains("Cycle detected"));

        Bundle metadata = new Bundle();
        // A class name that cannot be loaded fails with ClassNotFoundException, wrapped in
        // InitializationException.
        metadata.putString("unnamed.NoSuchComponent", app.getString(R.string.androidx_startup));
        error = assertThrows(InitializationException.class, () -> startup.discoverInitializers(metadata));
        assertTrue(error.getCause() instanceof ClassNotFoundException);
    }

    @Test
    public void viewModelsAreMadeOnceAndReplacedWhenStale() {
        class Local extends ViewModelBase {
        }
        LinkedHashMap store = new LinkedHashMap();
        // Store and factory are handed in, so the test can edit the map directly.
        PoolShotHelper models = new PoolShotHelper(new ViewHolderHost(store), new ViewModelFactory(0, null));
        ViewModelBase first = models.getOrCreateViewModel(Model.class);
        assertTrue(first instanceof Model);
        // A second request returns the stored instance.
        assertSame(first, models.getOrCreateViewModel(Model.class));

        OtherModel stale = new OtherModel();
        // Putting a model of another class under the same key makes the next request build a new
        // Model and reset the stale one.
        store.put(store.keySet().iterator().next(), stale);
        ViewModelBase fresh = models.getOrCreateViewModel(Model.class);
        assertTrue(fresh instanceof Model);
        assertNotSame(first, fresh);
        assertTrue(stale.cleared);

        // Local, declared inside an instance method, takes the enclosing test as a constructor
        // argument and so has no no-argument constructor; the helper returns null instead of
        // throwing.
        assertNull(models.getOrCreateViewModel(Local.class));
    }

    @Test
    public void styledAttributesLoadFromReferencesOrInlineValues() {
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "@android:color/white")
                .addAttribute(android.R.attr.textColorHint, "#ff00ff00")
                .addAttribute(android.R.attr.background, "@android:drawable/btn_default")
                .build();
        // fontFamily is requested but absent from the set, so index 3 has no value.
        int[] attrs = {android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.background, android.R.attr.fontFamily};
        PoolShotHelper styled = PoolShotHelper.obtainStyledAttributes(app, set, attrs, 0);
        assertEquals(Color.WHITE, styled.loadColorStateList(0).getDefaultColor());
        // An inline hex colour is read as well as a resource reference.
        assertEquals(0xff00ff00, styled.loadColorStateList(1).getDefaultColor());
        assertNotNull(styled.loadDrawable(2));
        // A colour value gives no drawable here, but loadDrawableOrDefault turns the same colour
        // into a ColorDrawable.
        assertNull(styled.loadDrawable(1));
        // An absent attribute gives null.
        assertNull(styled.loadDrawable(3));
        assertNotNull(styled.loadDrawableOrDefault(2));
        assertTrue(styled.loadDrawableOrDefault(1) instanceof ColorDrawable);

        assertNull(styled.loadTypeface(3, Typeface.NORMAL, null));
        int[] failed = {0};
        FontLoadCallback callback = new FontLoadCallback() {
            public void onFontRetrieved(Typeface typeface) {
            }

            public void onFontRetrievalFailed(int resourceId) {
                failed[0] = resourceId;
            }
        };
        // a colour is no font
        assertNull(styled.loadTypeface(0, Typeface.NORMAL, callback));
        // The callback receives the id of the colour resource that failed to load as a font.
        assertEquals(android.R.color.white, failed[0]);
        Context restricted = new ContextWrapper(app) {
            @Override
            public boolean isRestricted() {
                return true;
            }
        };
        // Over the same TypedArray, held in payload, a restricted context yields no font.
        assertNull(new PoolShotHelper(restricted, (TypedArray) styled.payload).loadTypeface(0, Typeface.NORMAL, null));

        styled.recycle();
        // Once recycled, the array can no longer be read.
        assertThrows(RuntimeException.class, () -> styled.loadColorStateList(0));
    }

    @Test
    public void buttonSizesFollowTheLayoutSize() {
        ExtendedFloatingActionButton button = new ExtendedFloatingActionButton(app);
        button.insetStart = 8;
        button.minHeight = 40;
        View content = new View(app);
        // Measured at exactly 120 by 48, the content view supplies the sizes used for wrap-content
        // and zero.
        content.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        PoolShotHelper sizes = new PoolShotHelper(button, new SizeProvider() {
            public int getWidth() {
                return 300;
            }

            public int getHeight() {
                return 600;
            }
        }, new MeasureHelper(content));
        // Inset and minimum height pass straight through from the button.
        assertEquals(8, sizes.getInsetStart());
        assertEquals(40, sizes.getMinHeight());

        // -1 is MATCH_PARENT, so both sizes come from the SizeProvider: 300 by 600.
        button.layoutWidth = -1;
        button.layoutHeight = -1;
        assertEquals(300, sizes.getWidth());
        assertEquals(600, sizes.getHeight());
        assertEquals(-1, sizes.createLayoutParams().width);

        // -2 (WRAP_CONTENT) and 0 both take the measured 120 by 48, and createLayoutParams turns 0
        // into -2.
        button.layoutWidth = -2;
        button.layoutHeight = 0;
        assertEquals(120, sizes.getWidth());
        assertEquals(48, sizes.getHeight());
        assertEquals(-2, sizes.createLayoutParams().height);

        button.layoutWidth = 0;
        button.layoutHeight = -2;
        assertEquals(120, sizes.getWidth());
        assertEquals(48, sizes.getHeight());
        assertEquals(-2, sizes.createLayoutParams().width);

        // Fixed sizes pass through unchanged, both as sizes and into the layout params.
        button.layoutWidth = 90;
        button.layoutHeight = 30;
        assertEquals(90, sizes.getWidth());
        assertEquals(30, sizes.getHeight());
        assertEquals(90, sizes.createLayoutParams().width);
        assertEquals(30, sizes.createLayoutParams().height);
    }

    @Test
    public void contentInfoHandsBackWhatItWasGiven() {
        Uri uri = Uri.parse("content://com.poolvip/table/1");
        Uri alt = Uri.parse("https://localhost/table/1");
        ClipDescription description = new ClipDescription("table", new String[]{"application/json"});
        // The constructor takes the alternate URI last, after the description.
        PoolShotHelper content = new PoolShotHelper(uri, description, alt);
        assertSame(uri, content.getUri());
        assertSame(alt, content.getAltUri());
        assertSame(description, content.getClipDescription());
        // There is no extra object, and requestPermission must return without error.
        assertNull(content.getExtraObject());
        content.requestPermission();
    }

    @Test
    public void childListReadsTheContainer() {
        ChildContainer container = new ChildContainer(app);
        TextView second = new TextView(app);
        container.addView(new TextView(app));
        container.addView(second);
        PoolShotHelper children = new PoolShotHelper(new ViewHolderHost(container));
        // Count and children are read live from the container.
        assertEquals(2, children.getChildCountValue());
        assertSame(second, children.getChildAtIndex(1));
        // Pins the exact toString format for a container with no children hidden.
        assertEquals("{}, hidden list:0", children.toString());
    }

    @Test
    public void itemListWalksFromStartAndEmptiesIntoThePool() {
        PoolShotHelper items = new PoolShotHelper(new ViewModelFactory(0, null));
        // This constructor leaves an ArrayList in owner, which the test fills directly.
        ArrayList list = (ArrayList) items.owner;
        list.addAll(Arrays.asList("not an item", new ListItem(), new ListItem()));
        // Walking from index 1 meets only ListItems and gives back the first argument, 7; from
        // index 0 the String fails the cast.
        assertEquals(7, items.processListFrom(7, 1));
        assertThrows(ClassCastException.class, () -> items.processListFrom(7, 0));
        ArrayList released = new ArrayList(Arrays.asList(new ListItem(), new ListItem()));
        // Removed items go to the pool and the given list ends up empty.
        items.removeAllItems(released);
        assertTrue(released.isEmpty());
    }

    @Test
    public void otherKindsAndTheApiCheck() {
        // Under this test's SDK the SearchView role builds Api34Impl.
        assertTrue(new PoolShotHelper(new SearchView(app)).payload instanceof Api34Impl);
        // The no-argument constructor sets kind 7.
        assertEquals(7, new PoolShotHelper().kind);
        PoolShotHelper location = new PoolShotHelper(app, (LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The location role keeps a LocationState in extra and a non-null payload.
        assertTrue(location.extra instanceof LocationState);
        assertFalse(location.payload == null);
        // The check throws on this test's SDK, which is at least 29.
        assertThrows(UnsupportedClassVersionError.class, PoolShotHelper::checkApiLevelBelow29);
    }
}
