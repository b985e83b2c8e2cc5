package com.fenrano.api;

/**
 * Holds one BusinessInfo exactly as given. Null is stored and returned unchanged.
 */
public class PayloadHolder
{
  private BusinessInfo payload;

  public PayloadHolder(BusinessInfo payload)
  {
    this.payload = payload;
  }

  public BusinessInfo getPayload()
  {
    return this.payload;
  }
}
