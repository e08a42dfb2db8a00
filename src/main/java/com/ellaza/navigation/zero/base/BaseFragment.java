/*
 * Base fragment whose subclasses receive the status bar height once, on first resume. They get a
 * layout callback after configuration changes only while pendingConfigChange is set. The remaining
 * hooks are empty defaults for subclasses to override.
 */
package com.ellaza.navigation.zero.base;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAnalysisLexeme;
import com.ellaza.navigation.zero.util.WindowBarHelper;

public abstract class BaseFragment extends Fragment {

    /**
     * onConfigurationChanged never clears this flag. Once it is true, every later configuration
     * change calls onLayoutChanged until setPendingConfigChange(false) is called.
     */
    protected boolean pendingConfigChange = false;
    private boolean permissionChecked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public abstract void loadData(int statusBarHeight);

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and newer, loadData runs on the first resume only; below API 23 this class
        // never calls it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionChecked) {
            loadData(WindowBarHelper.getInstance().getStatusBarHeight());
            permissionChecked = true;
        }
    }

    public abstract void onLayoutChanged();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!pendingConfigChange) {
            return;
        }
        onLayoutChanged();
    }

    public void setPendingConfigChange(boolean pendingConfigChange) {
        this.pendingConfigChange = pendingConfigChange;
    }

    public void onVoiceCommand(VoiceAnalysisLexeme voiceCommand) {

    }

    public void onShow() {

    }

    public void onHide() {

    }

    public void onMessage(String message) {

    }

    public void onDataReady() {

    }
}
