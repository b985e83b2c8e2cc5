package com.fenrano.api;

/**
 * Holds one LocationFix exactly as given. Null is stored and returned unchanged.
 */
public class PayloadHolder
{
  private LocationFix payload;

  public PayloadHolder(LocationFix payload)
  {
    this.payload = payload;
  }

  public LocationFix getPayload()
  {
    return this.payload;
  }
}
