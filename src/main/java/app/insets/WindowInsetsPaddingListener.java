package app.insets;

import android.view.View;

import com.google.android.material.internal.u_2;

import f0.d0_2;
import f0.j0_2;
import f0.o0_2;

import java.util.WeakHashMap;

public final class WindowInsetsPaddingListener implements u_2.b_2 {
    public WindowInsetsPaddingListener() {
    }

    @Override
    public final o0_2 a(View view, o0_2 windowInsetsCompat, u_2.c_2 initialPadding) {
        initialPadding.d += windowInsetsCompat.d();
        WeakHashMap<View, j0_2> viewMap = d0_2.a;
        // A layout direction value of 1 means right-to-left.
        boolean isRtl = d0_2.e_2.d(view) == 1;
        int left = windowInsetsCompat.e();
        int right = windowInsetsCompat.f();
        // Start and end padding swap sides in right-to-left layouts.
        initialPadding.a += isRtl ? right : left;
        initialPadding.c += isRtl ? left : right;
        initialPadding.a(view);
        return windowInsetsCompat;
    }
}
