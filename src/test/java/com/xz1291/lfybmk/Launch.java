/*
 * Gives the test classes a shared launch routine, a looper pump and reflective field access.
 * Robolectric's main looper only runs when told, so start idles it past the splash, and until
 * keeps idling it in 50 ms steps while real threads download, letting what they post to the main
 * thread run.
 */
package com.xz1291.lfybmk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Does the host's part: launches MainActivity as the phone does, and runs the main looper while the
 * launcher's download threads work.
 */
class Launch {

    /**
     * Creates, starts and resumes MainActivity, then lets the 1800 ms splash pass.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling advances the looper clock 1800 ms, running the splash's delayed removal and
        // whatever it schedules.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        return activity;
    }

    /**
     * Runs the main looper, its clock in step, until done holds, for 20 s at the most.
     */
    static boolean until(Callable<Boolean> done) throws Exception {
        // 400 rounds of 50 ms cap the wait at 20 s; the real sleep gives worker threads time, and
        // the idle advances the main clock by the same amount and runs what they posted.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The last check decides the result, so a condition met on the final round still counts.
        return done.call();
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static EgretNativeAndroid runtime(MainActivity activity) throws Exception {
        // nativeAndroid is MainActivity's private runtime field.
        return (EgretNativeAndroid) field(activity, "nativeAndroid");
    }
}
