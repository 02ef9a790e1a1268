/*
 * Switches a single container between an introduction step and a capture step. The starting step
 * follows isFaceMaskEnabled. Later changes to the view model's step state swap the fragment: 1
 * selects capture, and any other value, null included, selects intro, each time with a new
 * fragment instance.
 */
package com.ralvalix.driver.ui.facemask;

import android.os.Bundle;

import com.ralvalix.driver.AppActivity2;

import unnamed.FaceCaptureFragment;
import unnamed.FaceIntroFragment;
import unnamed.FaceMaskViewModel;
import unnamed.FragmentUtils;

public final class FaceMaskActivity extends AppActivity2<FaceMaskViewModel> {
    @Override
    public int getLayoutResId() {
        return com.ydrive.driver.R.layout.fragment_container;
    }

    @Override
    public Class<FaceMaskViewModel> getViewModelClass() {
        return FaceMaskViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((FaceMaskViewModel) getViewModel()).getStepStateLiveData().observe(this, status -> {
            if (status == null || status.intValue() != 1) {
                showFaceIntro();
            } else {
                showFaceCapture();
            }
        });

        if (((FaceMaskViewModel) getViewModel()).isFaceMaskEnabled()) {
            showFaceCapture();
        } else {
            showFaceIntro();
        }
    }

    public final void showFaceIntro() {
        FragmentUtils.replaceFragment(this, new FaceIntroFragment(), com.ydrive.driver.R.id.flContainer);
    }

    public final void showFaceCapture() {
        FragmentUtils.replaceFragment(this, new FaceCaptureFragment(), com.ydrive.driver.R.id.flContainer);
    }
}
