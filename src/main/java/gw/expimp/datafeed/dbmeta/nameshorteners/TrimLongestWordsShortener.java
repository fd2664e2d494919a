package gw.expimp.datafeed.dbmeta.nameshorteners;

import gw.expimp.datafeed.dbmeta.NameShortener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fits a name into maxLength characters by trimming its longest words, one character at a time.
 * A word starts at each capital letter that follows a lower-case letter or a digit, and each
 * underscore is a word of its own. A word keeps at least its first character, and a name that
 * still does not fit is cut to maxLength.
 */
public class TrimLongestWordsShortener implements NameShortener
{
   private final int maxLength;

   public TrimLongestWordsShortener(int _maxLength)
   {
      maxLength = _maxLength;
   }

   @Override
   public String generate(String input)
   {
      if (input.length() <= maxLength)
      {
         return input;
      }

      List<StringBuilder> words = words(input);
      int length = input.length();
      while (length > maxLength)
      {
         StringBuilder longest = words.get(0);
         for (StringBuilder word : words)
         {
            if (word.length() > longest.length())
            {
               longest = word;
            }
         }
         if (longest.length() <= 1)
         {
            break;
         }
         longest.setLength(longest.length() - 1);
         length--;
      }

      String shortened = String.join("", words);
      return shortened.length() > maxLength ? shortened.substring(0, maxLength) : shortened;
   }

   private List<StringBuilder> words(String input)
   {
      List<StringBuilder> words = new ArrayList<>();
      StringBuilder word = new StringBuilder();
      char previous = '_';
      for (char c : input.toCharArray())
      {
         boolean startsWord = c == '_' || previous == '_'
            || Character.isUpperCase(c) && (Character.isLowerCase(previous) || Character.isDigit(previous));
         if (startsWord && word.length() > 0)
         {
            words.add(word);
            word = new StringBuilder();
         }
         word.append(c);
         previous = c;
      }
      words.add(word);
      return words;
   }
}
