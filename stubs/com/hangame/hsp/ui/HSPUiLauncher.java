/*
 * Stand-in for the HSP SDK's screens (com.hangame.hsp.ui.HSPUiLauncher). No screen is drawn: a call
 * "by UI" only shows and closes one for its listeners.
 */
package com.hangame.hsp.ui;

import com.hangame.hsp.HSPCore;

public class HSPUiLauncher {
    public interface HSPUiEventListener {
        void onShow();
        void onRotate(int orientation);
        void onUserInteraction();
        void onClose();
        void onHide();
    }

    private static final HSPUiLauncher instance = new HSPUiLauncher();

    public static HSPUiLauncher getInstance() { return instance; }

    public void addUiEventListener(HSPUiEventListener listener) { HSPCore.addListener(listener); }

    public static void showAndClose() {
        HSPCore.fire(HSPUiEventListener.class, HSPUiEventListener::onShow);
        HSPCore.fire(HSPUiEventListener.class, HSPUiEventListener::onClose);
    }
}
