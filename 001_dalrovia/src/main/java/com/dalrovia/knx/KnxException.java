/*
 * Unchecked error raised for invalid KNX address text or values.
 */
package com.dalrovia.knx;

public class KnxException
  extends RuntimeException
{
  public KnxException(String message) 
  {
      super(message);
  }
  
  public KnxException(String message, Throwable cause) 
  {
      super(message, cause);
  }
}
