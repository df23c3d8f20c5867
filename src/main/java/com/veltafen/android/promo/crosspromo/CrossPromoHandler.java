/*
 * Builds PopupData objects from serialized structs and routes them to NotificationController.
 * makeStruct creates a PopupData only for its own struct code. dispatchRequest wraps the first
 * list element in a PopupNotification and, if it is valid, shows it for getNotificationData or
 * stores it as the popup for getPopupData; any other action does nothing.
 */
package com.veltafen.android.promo.crosspromo;

import android.util.Log;

import com.lorvevel.serial.ListValue;
import com.lorvevel.serial.SerialObject;
import com.lorvevel.serial.StructFactory;
import com.lorvevel.serial.StructNode;
import com.veltafen.android.promo.NotificationController;
import com.veltafen.android.promo.PopupData;
import com.veltafen.android.promo.PopupNotification;

public class CrossPromoHandler extends StructFactory{

	public CrossPromoHandler() {
	}

	@Override
	public StructNode makeStruct(int code, ListValue data) {
		// Any other code yields null.
		if(code==PopupData.structCode) {
			return new PopupData(data);
		}
		else{
			return null;
		}
	}

	
	public void dispatchRequest(String action, SerialObject data) {
		  Log.i("CROSS_PROMOTION", "Got to the Notification Function "+action);
		  // data must be a ListValue whose first element is a PopupData, or this cast throws.
		  PopupData popupData = (PopupData) ((ListValue) data).get(0);
		  if(popupData!=null){
			  PopupNotification popup=new PopupNotification(popupData);
			  if(popup.isValid()){
			  if(action.equals("getNotificationData")){ 
				  Log.e("CROSS_PROMOTION", "Got to the Notification Function "+((popupData!=null)?"NOT NULL":"NULL"));
				  NotificationController.getInstance().showNotification(popup);
			  }
			  else if (action.equals("getPopupData")){
				  Log.e("CROSS_PROMOTION", "Got to the Pop Up Function "+((popupData!=null)?"NOT NULL":"NULL"));
				 
				  NotificationController.getInstance().setPopup(popup);
				}
			  
			  }
		  }
		  else{
			  Log.i("CROSS_PROMOTION", "Data is null");
		  }
	}
}
