package com.melvozo.squarephoto.background;

import android.support.v4.app.Fragment;

/**
 * The base of the square editor's panels (blur, colour, gradient, texture, ratio).
 */
public abstract class BaseFragment extends Fragment {
}
