package com.borland.jbuilder.refactor.imports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CommentParser
{
   private boolean trimLeadingSpace;
   private String text;
   /**
    * Holds NO_COMMENT, BEGIN_STAR_COMMENT or SLASH_COMMENT while scanning.
    */
   private int state;
   private int end;
   private int commentStart;
   /**
    * Offset where the pending whitespace run began, or -1 when there is none; cleared after every
    * recorded comment.
    */
   private int whitespaceStart;
   public static final int SLASH_COMMENT = 4;
   public static final int END_STAR_COMMENT = 2;
   public static final int BEGIN_STAR_COMMENT = 1;
   public static final int NO_COMMENT = 0;
   
   /**
    * Stays null until the first comment is found.
    */
   List comments;
   //TEST HARNESS
   public static void main(String[] args)
   {
       // Each sample is printed untrimmed and then trimmed, to show what trimLeadingSpace adds.
       String test = "import java.util.*; //this is a test\n";
       new CommentParser(test, false).print();
       new CommentParser(test, true).print();
       String test2 = "import java.util.*; /* argh *///this is a second test";
       new CommentParser(test2, false).print();
       new CommentParser(test2, true).print();
       String test3 = "import java.util.*; /* argh \n on next line*/\n//this is a second test\n//Next Line";
       new CommentParser(test3, false).print();
       new CommentParser(test3, true).print();
       
   }
   
   public void print()
   {
       if (comments == null)
            return;
        Iterator i = getComments().iterator();
        while(i.hasNext())
        {
            Comment comment = (Comment)i.next();
            System.out.println("COMMENT");
            System.out.println(comment.getComment());
        }
   }  
   
   public List getComments()
   {
       // Gives the shared empty list instead of null when no comment was found.
       if (comments == null)
            return Collections.EMPTY_LIST;
        return comments;
   }
   
   private void addComment(int startIndex, int endIndex, boolean starComment)
   {
       // For "import a; //c" the space at 9 sets whitespaceStart and the comment starts at 10, so
       // trimming stores " //c" from 9 to 13 instead of "//c" from 10 to 13.
       if (trimLeadingSpace && whitespaceStart != -1 && whitespaceStart <= startIndex)
            startIndex = whitespaceStart;
       if (comments == null)
            comments = new ArrayList();
       Comment comment = new Comment(startIndex, endIndex, starComment, text.substring(startIndex, endIndex));
       comments.add(comment);
       // Resetting here lets the scan go on after the comment with fresh start and whitespace
       // markers.
       state = NO_COMMENT;
       commentStart = endIndex;
       whitespaceStart = -1;
   }
   
   private void parseComments()
   {
       char[] characters = text.toCharArray();
       // Stops one short of the end because every test also reads the next character, so the final
       // character is never examined on its own.
       for(int i = 0; i + 1 < characters.length; i++)
       {
            char current = characters[i];
            if (current == '/' && characters[i+1] == '*')
            {
                commentStart = i;
                state = BEGIN_STAR_COMMENT;
            } 
            else if (current == '/' && characters[i+1] == '/' && state != BEGIN_STAR_COMMENT && state != SLASH_COMMENT)
            {
                state = SLASH_COMMENT;
                commentStart = i;
            }
            else if (current == '*' && characters[i+1] == '/')
            {
                // Adding 2 puts the end just past the closing slash.
                end = i + 2;
                addComment(commentStart, end, true);
            } else if (Character.isWhitespace(current) && state == NO_COMMENT && whitespaceStart == -1)
            {
                // A whitespace run cannot begin at a line break, so trimming does not reach back
                // from a comment to the line break before it.
                if (current == '\n' || current == '\r')
                    whitespaceStart = -1;
                else
                    whitespaceStart = i;
            } else if (!Character.isWhitespace(current) && state == NO_COMMENT && whitespaceStart != -1)
                whitespaceStart = -1;
            else if ((characters[i+1] == '\n' || characters[i+1] == '\r') && state == SLASH_COMMENT)
            {
                // The end stops before the line break, so a // comment never includes it.
                end = i + 1;
                addComment(commentStart, end, false);
            }
       }
       // A // comment still open here ran to the end of the text with no line break.
       end = text.length();
       if (state == SLASH_COMMENT)
            addComment(commentStart, end, false);
   }
   
   public CommentParser(String text, boolean trimLeadingSpace)
   {
       this.text = text;
       this.trimLeadingSpace = trimLeadingSpace;
       state = 0;
       whitespaceStart = -1;
       parseComments();
   } 
   
   
   public static class Comment
   {       
       public String getComment()
       {
           return comment;
       }
       
       public int getEndIndex()
       {
           return endIndex;
       }
       
       public int getStartIndex()
       {
           return startIndex;
       }
       
       public boolean isWithIn(int offset, int start, int end)
       {
           // True when the comment, shifted by offset, lies inside start..end inclusive; start 9
           // and end 13 with offset 100 fit within 100..120.
           if (startIndex + offset >= start && endIndex + offset <= end)
                return true;
           return false;
       }
        
       public boolean isStarComment()
       {
            return starComment;
       }
       Comment(int startIndex, int endIndex, boolean starComment, String comment)
       {
           this.starComment = starComment;
           this.startIndex = startIndex;
           this.endIndex = endIndex;
           this.comment = comment;
       }
       private boolean starComment;
       private int endIndex;
       private int startIndex;
       private String comment;
   }
}
