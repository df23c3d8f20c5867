package com.alnolia.android.billing;

/**
 * Mutable holder for a product id, order id and signature. A non-null signature makes
 * ProductAdapter load the product's stored image.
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
      
      private String productId;
      private String orderId;
      private String signature;
      
}
