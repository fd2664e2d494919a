/*
 * Name shortener that returns every given name unchanged, null included.
 */
package gw.expimp.datafeed.dbmeta.nameshorteners;

import gw.expimp.datafeed.dbmeta.NameShortener;

public class NoopNameShortener implements NameShortener
{
   @Override
   public String generate(String name)
   {
      return name;
   }
}
