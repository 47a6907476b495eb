package com.telvivo.photolib.collage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvivo.photolib.collage.PuzzleActivity;

public abstract class BaseCollageFragment extends Fragment {

  protected PuzzleActivity activity;

  @Override
  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    // Sets activity once by casting getActivity() to PuzzleActivity. Any other type throws
    // ClassCastException.
    if (activity == null) {
      activity = (PuzzleActivity) getActivity();
    }
  }
}
