package com.veltafen.android.promo;

/**
 * A promotion received from the notification service: the PopupData it was sent as, shown as a
 * notification or kept as the popup.
 */
public class PopupNotification {

    PopupData popupData;

    public PopupNotification(PopupData popupData) {
        this.popupData = popupData;
    }

    /**
     * Valid means only that the PopupData is enabled; popupData must not be null here or in any
     * getter.
     */
    public boolean isValid() {
        return popupData.isEnabled();
    }

    public String getAction() {
        return popupData.getAction();
    }

    public String getUrl() {
        return popupData.getImageUrl();
    }

    public String getTitle() {
        return popupData.getTitle();
    }

    public String getText() {
        return popupData.getText();
    }
}
