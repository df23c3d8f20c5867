package com.veltafen.android.promo;

import com.lorvevel.serial.IntValue;
import com.lorvevel.serial.ListValue;
import com.lorvevel.serial.Resource;
import com.lorvevel.serial.StringValue;
import com.lorvevel.serial.StructNode;

/**
 * Built from a positional list whose indexes run 0 to 20. Entries 11 to 16 must be Resource and
 * the rest StringValue, or the casts throw ClassCastException. Numeric fields are parsed from
 * their string form.
 */
public class PopupData extends StructNode {


    private int notificationId;
    private int interval;
    private int enabled;
    private String title;
    private String text;
    private String description;
    private String imageUrl;
    private int clickable;
    private String action;
    private int repeatCount;
    private int delay;
    
    private Resource firstOption;
    private Resource secondOption;
    private Resource thirdOption;
    
    private Resource fourthOption;
    private Resource fifthOption;
    private Resource sixthOption;
    private String targetPackage;
    
    
    private int type = 1;
    private int startHour;
    private int endHour;
    
    public  static int structCode = -11;
    
    
    public  PopupData (ListValue data) {
        
        this.action = "openapp";
        
        notificationId = IntValue.parse(((StringValue)data.get(0)).toString());
        interval = IntValue.parse(((StringValue)data.get(1)).toString());
        enabled = IntValue.parse(((StringValue)data.get(2)).toString());
        title = ((StringValue)data.get(3)).toString();
        text = ((StringValue)data.get(4)).toString();
        description = ((StringValue)data.get(5)).toString();
        imageUrl = ((StringValue)data.get(6)).toString();
        this.clickable = IntValue.parse(((StringValue)data.get(7)).toString());
        this.action = ((StringValue)data.get(8)).toString();
        
        this.repeatCount = IntValue.parse(((StringValue)data.get(9)).toString());
        this.delay = IntValue.parse(((StringValue)data.get(10)).toString());
        this.firstOption = ((Resource)data.get(11));
        this.secondOption = ((Resource)data.get(12));
        this.thirdOption = ((Resource)data.get(13));
        
        this.fourthOption = ((Resource)data.get(14));
        this.fifthOption = ((Resource)data.get(15));
        this.sixthOption = ((Resource)data.get(16));
        this.targetPackage = ((StringValue)data.get(17)).toString();
        this.type = IntValue.parse(((StringValue)data.get(18)).toString());
        this.startHour = IntValue.parse(((StringValue)data.get(19)).toString());
        this.endHour = IntValue.parse(((StringValue)data.get(20)).toString());
        
    }


    public String getTitle() {
        return title;
    }
    public String getText() {
        return text;
    }
    public String getDescription() {
        return description;
    }
    public String getAction() {
        
        return action;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    /**
     * True only for exactly 1. Any other value, including 0, counts as false.
     */
    public boolean isEnabled() {
        
        return enabled == 1;
    }
    
    
    /**
     * Same rule as isEnabled: only 1 means clickable.
     */
    public boolean isClickable() {
        
        return clickable == 1;
    }
    
    
}
