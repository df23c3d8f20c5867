package com.alnolia.hearts.gameview;

import com.alnolia.hearts.dialog.StartCountdownPanel;

class WinSlideOutRunnable implements Runnable {
    final GameTable controller;
    private final StartCountdownPanel dialogView;

    WinSlideOutRunnable(GameTable controller, StartCountdownPanel dialogView) {
        this.controller = controller;
        this.dialogView = dialogView;
    }

    @Override
    public void run() {
        // Target point is horizontally centred and half a screen below the bottom, e.g. 800x480
        // gives (400, -240).
        a.a.m.f winSize = a.a.g.c.sharedDirector().winSize();
        a.a.m.c p = a.a.m.c.make(winSize.width * 0.5f, -winSize.height * 0.5f);

        // Stops running actions so the slide-out does not compete with an earlier move.
        dialogView.stopAllActions();

        // The callbacks are named by string, so renaming those controller methods breaks the
        // sequence silently.
        a.a.a.c.j seq = dialogView.isPlayAgainEnabled()
                ? a.a.a.c.j.actions(a.a.a.c.g.action(0.5f, p), a.a.a.b.a_2.action(controller, "removeWinningAnimations"), a.a.a.b.a_2.action(controller, "showPlayAgainDialog"), a.a.a.b.b.action_2(controller, "removeComponent"))
                : a.a.a.c.j.actions(a.a.a.c.g.action(0.5f, p), a.a.a.b.a_2.action(controller, "removeWinningAnimations"), a.a.a.b.b.action_2(controller, "removeComponent"));
        dialogView.runAction(seq);
    }
}
