package unnamed;

public final class RateDialogCloseCallback implements CloseListener {

    final apm<? super Boolean, aoq> closeListener;

    RateDialogCloseCallback(apm<? super Boolean, aoq> closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public final void onClose() {
        // Every close reports false, whatever the user did in the dialog.
        this.closeListener.a(false);
    }

}
