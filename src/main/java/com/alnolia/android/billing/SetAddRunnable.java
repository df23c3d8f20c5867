/*
 * Runnable that adds every given item to the activity's owned-items set when run, keeping entries
 * already there.
 */
package com.alnolia.android.billing;

import java.util.Set;

class SetAddRunnable
  implements Runnable
{
  final BillingActivity activity;
  private final Set items;
  
  SetAddRunnable(BillingActivity billingActivity, Set itemSet)
  {
    this.activity = billingActivity;
    this.items = itemSet;
  }
  
  public void run()
  {
	  this.activity.ownedItems.addAll(this.items);
  }
}
