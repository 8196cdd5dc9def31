package com.dradelio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradelio.ist.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the Android host's part and no more. Robolectric creates the application from the
 * manifest and launches its launcher activity; each activity the app starts is opened as Android
 * would, printed (activity, title, visible texts) and drawn to target/screens/. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private int screen;

    @Test
    public void start() throws Exception {
        Host.startStandIns();
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            show(activity);
            for (int i = 0; i < 10; i++) {
                Host.run(activity, 2000);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) {
                    break;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(type, next).setup().get();
                show(activity);
            }
        } finally {
            Host.stopStandIns();
        }
    }

    private void show(Activity activity) throws Exception {
        Host.run(activity, 500);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        for (String text : texts) {
            System.out.println("   " + text);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++screen, activity.getClass().getSimpleName()));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   -> " + png.getPath());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
