/*
 * Backs the billing history list. getCount and getTransaction read the list given at construction.
 * getView fills a row_billing row with the transaction's date, its order id, and a status label
 * chosen from its TransactionState. The base ArrayAdapter is given no items, so rows come only
 * from these overrides.
 */
package com.alnolia.android.billing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alnolia.hearts.R;

import java.util.ArrayList;

/**
 * Shows one row per Transaction of the given list.
 */
class TransactionHistoryAdapter extends ArrayAdapter
{
  BillingHistoryActivity activity;
  private ArrayList transactions;

  public Transaction getTransaction(int position)
  {
    // Only a null list is guarded here. The position must be within 0..size-1, or ArrayList.get
    // throws IndexOutOfBoundsException.
    if (this.transactions == null)
      return null;

    return (Transaction)this.transactions.get(position);
  }

  public int getCount()
  {
    if (this.transactions == null)
      return 0;

    return this.transactions.size();
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Recycled rows are reused, and a new row is inflated only when none is passed in.
    if (convertView == null)
      convertView = ((LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_billing, null);

    Transaction transaction = (Transaction)this.transactions.get(position);
    if (transaction != null)
    {
	TextView purchase_date_view = (TextView)convertView.findViewById(R.id.date);
	TextView purchase_id_view = (TextView)convertView.findViewById(R.id.transaction);
	TextView status_view = (TextView)convertView.findViewById(R.id.status);

      // Each child view is null-checked, so a row layout that lacks one of the three ids still
      // shows the other two.
      if (purchase_date_view != null)
	  purchase_date_view.setText(transaction.getPurchaseTime());

      if (purchase_id_view != null)
	  purchase_id_view.setText(transaction.orderId);

      if (status_view != null) {
	   
	  // The nine checks cover every TransactionState, so exactly one label is set. A null state
	  // sets no label, and a recycled row would then keep its previous label.
	  if( TransactionState.CANCELED == transaction.state )
		  status_view.setText("Cancelled verified ");
	  
	  if( TransactionState.REFUNDED == transaction.state )
		  status_view.setText("Refund verified");
	  
	  if( TransactionState.PURCHASED == transaction.state )
		  status_view.setText("Purchased verified ");
	  
	  if( TransactionState.PENDING_ALNOLIA_CANCELED  == transaction.state )
		  status_view.setText("Cancelled-Zentrix pending");
	  
	  if( TransactionState.PENDING_ALNOLIA_PURCHASED == transaction.state )
		  status_view.setText("Purchased-Zentrix pending");
	  
	  if( TransactionState.PENDING_ALNOLIA_REFUNDED == transaction.state )
		  status_view.setText("Refund-Zentrix pending");
	  
	  if( TransactionState.INVALID_CANCELED == transaction.state )
		  status_view.setText("Cancelled-Zentrix Invalid");
	  
	  if( TransactionState.INVALID_PURCHASED  == transaction.state )
		  status_view.setText("Purchased-Zentrix Invalid");
	  
	  if( TransactionState.INVALID_REFUNDED == transaction.state )
		  status_view.setText("Refund-Zentrix Invalid");

      }
    }

    return convertView;
  }

  protected TransactionHistoryAdapter(BillingHistoryActivity historyActivity, ArrayList transactionList)
  {
    // Rows are inflated in getView.
    super(historyActivity, R.layout.row_billing);
    this.activity = historyActivity;
    // The list is held by reference, so changes made to it appear after notifyDataSetChanged.
    this.transactions = transactionList;
  }
}
