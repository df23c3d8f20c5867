/*
 * Carries one product's id, title, icon url, order id and signature as plain strings. Each setter
 * stores its argument as given, with no checks. Each getter returns the last value stored. Nothing
 * ties the fields together, so callers fill in only the ones they need.
 */
package com.alnolia.android.billing;

/**
 * Mutable holder for a product id, its title and icon url, order id and signature.
 */
public class InAppProduct {

      public void setProductId(String productId)
      {
    	  this.productId = productId;
      }
      
      public String getProductId()
      {
    	return this.productId ; 
      } 
      
      public void setOrderId( String orderId )
      {
     	  this.orderId = orderId;
     	  
      }
      
      public String getOrderId()
      {
      	return this.orderId ;
      	
      }
      
      public void setSignature( String signature )
      {
     	  this.signature =  signature;
     	  
      }
      
      public String getSignature ()
      {
      	return this.signature ;
      	
      }
      
      public void setIconUrl(String iconUrl)
      {
    	  this.iconUrl = iconUrl;
      }

      public String getIconUrl()
      {
    	  return this.iconUrl;
      }

      public void setTitle(String title)
      {
    	  this.title = title;
      }

      public String getTitle()
      {
    	  return this.title;
      }

      /**
       * All five fields start as null and are reachable only through the accessors above.
       */
      private String productId;
      private String iconUrl;
      private String title;
      private String orderId;
      private String signature;
      
}
