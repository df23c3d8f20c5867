/*
 * Gift shop screen with a category list and a grid of the chosen category's items, plus the coin
 * balance read from the running HeartsViewController. The catalog comes from MainApp when the
 * activity is constructed. giftItems is a single ArrayList shared with the grid adapter and
 * refilled in place on each category change. Purchases are made by the dialog listeners, which
 * then finish this activity.
 */
package com.alnolia.virtualGifts;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolia.hearts.GameConfig;
import com.alnolia.hearts.MainApp;
import com.alnolia.hearts.R;
import com.alnolia.hearts.activities.BaseActivity;
import com.alnolia.hearts.gameview.HeartsViewController;

import java.util.ArrayList;
import java.util.Iterator;

import talk.xmpp.Jid;

public class VirtualGiftsActivity extends BaseActivity
{
	private ArrayList giftItems = null;
	private GridView giftGrid = null;
	int selectedCategoryIndex = 0;
	GiftCategoryAdapter categoryAdapter = null;
	private GiftItemAdapter giftAdapter = null;
	private GiftCatalog catalog = null;
	private TextView chipsLabel = null;
	Jid playerJid = null;
	
	public VirtualGiftsActivity() {
		super();
		
		// Runs before onCreate, so MainApp.instance must already be set when the activity is
		// constructed.
		catalog = MainApp.instance.getGiftList();
		giftItems = new ArrayList();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Comes before setContentView, since window features must be requested before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 
		setContentView(R.layout.virtual_gifts_layout);
		// The launching Intent must carry a PlayerId string extra; the buy listeners send gifts to
		// this Jid.
		playerJid = new Jid(this.getIntent().getExtras().getString("PlayerId"));
		
		chipsLabel = (TextView)findViewById(R.id.chips_label);
		// The cast has no check: this screen must be opened while the cocos2d director's activity
		// is a HeartsViewController.
		HeartsViewController controller = (HeartsViewController)(org.cocos2d.nodes.CCDirector.sharedDirector().getActivity());
		
		chipsLabel.setText("Your coins: $"+controller.getCoins());
		
		giftGrid = (GridView)findViewById(R.id.items_grid);
		
		giftAdapter = new GiftItemAdapter(this, this, giftItems);
		giftGrid.setAdapter(giftAdapter);
		
		ListView categoryList = (ListView)findViewById(R.id.virtual_item_list);
		if(categoryList != null)
		{
			categoryAdapter = new GiftCategoryAdapter(this, this, R.layout.gift_category,
					catalog.getCategories());
			categoryList.setAdapter(categoryAdapter);
			// Shows the first category at launch, because selectedCategoryIndex starts at 0.
			loadGiftItems(categoryAdapter.getCategory(selectedCategoryIndex));
			
			categoryList.setOnItemClickListener(new GiftCategoryClickListener(this));
			
		}
	}
	
	private void refreshAdapters()
	{
		categoryAdapter.notifyDataSetChanged();
		giftAdapter.notifyDataSetChanged();
	}
	
	void loadGiftItems(GiftCategory category)
	{
		Iterator iterator = category.getItemIterator();
		// Clears and refills the list in place instead of replacing it, because giftAdapter holds
		// this same ArrayList.
		giftItems.clear();
		while(iterator.hasNext())
		{
			giftItems.add(iterator.next());
		}
		
		refreshAdapters();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		GameConfig.giftsImage = null;
	}
}
