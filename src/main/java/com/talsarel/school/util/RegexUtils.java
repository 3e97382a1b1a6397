/*
 * Regex helpers on java.util.regex that compile the pattern on each call and return captured
 * groups as strings, lists or maps. The list and map collectors check the requested group against
 * the pattern's group count and throw IllegalArgumentException when it is too high. replace and
 * replaceAll reuse those collectors, then substitute with quoted text so captures and new values
 * are taken literally.
 */
package com.talsarel.school.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class RegexUtils {

    /**
     * Strips trailing symbols one at a time by recursion, so "Math)|" becomes "Math". The argument
     * must be non-empty; patternSplitBySymbol meets this because each of its segments keeps a word
     * character.
     */
    private static String stripTrailingSymbols(String val) {
        String symbols = "~!@#%*()-+[]{}|";
        boolean isSymbol = symbols.contains(String.valueOf(val.charAt(val.length() - 1)));
        if (isSymbol) {
            return stripTrailingSymbols(val.substring(0, val.length() - 1));
        } else {
            return val;
        }
    }

    public static final int[] EMPTY_INDEXES = new int[0];

    /**
     * Returns "" unless the pattern matches exactly once, so zero or several matches look the
     * same. group goes through Integer.parseInt, which throws NumberFormatException when it is not
     * numeric.
     */
    public static String captureUniqueValue(String input,
                                            String regular, String group) {
        List valueList = matchesGroupCollection(input, regular, Integer.parseInt(group));
        if (valueList == null || valueList.size() != 1) {
            return "";
        }
        return String.valueOf(valueList.get(0));
    }

    public static List matchesGroupCollection(String input, String regular, int group) {
        List returnList = new ArrayList();

        Pattern pattern = Pattern.compile(regular);
        Matcher matchers = pattern.matcher(input);
        if (matchers.groupCount() < group) {
            throw new IllegalArgumentException("regularity expression group num less than specify num: " + group);
        }
        while (matchers.find()) {
            returnList.add(matchers.group(group));
        }
        return returnList;
    }

    public static String matchesGroupContent(String input, String regular, String group) {
        return matchesGroupContent(input, regular, Integer.parseInt(group));
    }

    public static List matchesGroupContents(final String input, final String regular) {
        List<String> returnList = new LinkedList<String>();
        Pattern pattern = Pattern.compile(regular);
        Matcher matchers = pattern.matcher(input);
        // Only the first match is used; its groups 1 through groupCount come back in order, and an
        // empty list means no match.
        if (matchers.find()) {
            for (int i = 1; i < (matchers.groupCount() + 1); i++) {
                returnList.add(matchers.group(i));
            }
        }
        return returnList;
    }

    public static final String SEPARATOR = ",";

    /**
     * 按分隔符号拆分字符串，并去掉每段末尾的符号
     */
    public static LinkedList patternSplitBySymbol(String mark, String str) {
        LinkedList courseList = new LinkedList();
        // A segment is word characters, optional whitespace, then a run of the listed symbols; by
        // default \w covers only ASCII letters, digits and underscore.
        Pattern pattern = Pattern.compile("(([\\w]+[\\s]*)([[\\|]|[\\~]|[\\#]|[\\!]|[\\@]|[\\%]|[\\*]|[\\(]|[\\)]|[\\-]|[\\+]|[\\[]|[\\]]|[\\{]|[\\}]]+))");
        // The appended ~ gives the last segment a closing symbol so it matches too: "Math|English"
        // yields "Math" and "English".
        Matcher matcher = pattern.matcher(mark + "~");
        while (matcher.find()) {
            String temp = String.valueOf(matcher.group(1));
            // Dropping one character leaves symbols only when the run was longer, and
            // stripTrailingSymbols then removes them: "a||" becomes "a|", then "a".
            temp = temp.substring(0, temp.length() - 1).trim();
            courseList.add(stripTrailingSymbols(temp));
        }

        return courseList;
    }


    public static String replace(String src,
                                 String regular, int[] keys, String groupValue) {
        // valueList holds groups 1 onward of the first match, so index k-1 is group k; group 1 is
        // the text that gets rewritten.
        List valueList = matchesGroupContents(src, regular);
        if (valueList.isEmpty()) {
            return src;
        }
        String matchesStr = String.valueOf(valueList.get(0));
        // With no match, src came back above whatever keys holds; with a match, keys of any length
        // but two gives "".
        if (keys.length != 2) {
            return "";
        }
        // Regex "(/(\w+)/\w+_(\d+))" on "a/x/y_7", keys {2,3}, value "Z": "/x/y_7" becomes
        // "/Z/y_7", then "/Z/y_Z", and the result is "a/Z/y_Z".
        matchesStr = matchesStr.replaceFirst(Pattern.quote("/" + String.valueOf(valueList.get(keys[0] - 1)) + "/"), Matcher.quoteReplacement("/" + groupValue + "/"));
        matchesStr = matchesStr.replaceFirst(Pattern.quote("_" + String.valueOf(valueList.get(keys[1] - 1))), Matcher.quoteReplacement("_" + groupValue));
        return src.replaceFirst(Pattern.quote(String.valueOf(valueList.get(0))), Matcher.quoteReplacement(matchesStr));
    }

    /**
     * keys is the group whose captures are collected over all matches; "a1b2" with "(\d)", keys 1
     * and "#" gives "a#b#".
     */
    public static String replaceAll(String s, String regular, int keys, int[] indexes, String groupValue) {
        List valueList = matchesGroupCollection(s, regular, keys);
        int i = 0;
        // Each captured text replaces its first occurrence in order, both taken literally.
        while (i < valueList.size()) {
            String matchStr = String.valueOf(valueList.get(i));
            s = s.replaceFirst(Pattern.quote(matchStr), Matcher.quoteReplacement(groupValue));
            i += 1;
        }
        return s;
    }


    public static String matchesGroupContent(String input,
                                             String regular, int group) {
        Pattern pattern = Pattern.compile(regular);
        Matcher matcher = pattern.matcher(input);
        // No match gives ""; a group beyond the pattern's count makes Matcher.group throw.
        if (matcher.find()) {
            return matcher.group(group);
        }
        return "";
    }

    public static boolean isFind(String src, String regular) {
        // Null and "" both give false; find succeeds on a match anywhere, not only across the
        // whole string.
        if (StringUtils.isEmpty(src) || StringUtils.isEmpty(regular)) {
            return false;
        }
        Pattern pattern = Pattern.compile(regular);
        Matcher matcher = pattern.matcher(src);
        return matcher.find();
    }

    public static boolean isFind(String input, List regulars) {
        // True only when every pattern is found; the loop stops at the first miss.
        if (regulars.size() == 0) {
            return false;
        }
        Iterator iter = regulars.iterator();
        while (iter.hasNext()) {
            String regular = String.valueOf(iter.next());
            if (!isFind(input, regular)) {
                return false;
            }
        }
        return true;
    }


    public static Map matchesGroupCollection(String input, String regular, int key, int value) {
        Map returnMap = new LinkedHashMap();

        Pattern pattern = Pattern.compile(regular);
        Matcher matchers = pattern.matcher(input);
        if (matchers.groupCount() < key || matchers.groupCount() < value) {
            throw new IllegalArgumentException("regularity expression group num less than specify num: " + (key > value ? key : value));
        }
        while (matchers.find()) {
            // LinkedHashMap keeps keys in first-match order; a repeated key keeps its place but
            // takes the later value.
            returnMap.put(String.valueOf(matchers.group(key)), matchers.group(value));
        }
        return returnMap;
    }

    /**
     * Prints the captured value of the hidden __VIEWSTATE input in a sample form snippet.
     */
    public static void main(String[] args) {
        String no = "<form name=\"form1\" method=\"post\" action=\"QueryDefault.aspx?pid=1&amp;id=1&amp;title=%u673a%u52a8%u8f66%u8fdd%u6cd5%u67e5%u8be2\" id=\"form1\"><input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"/wEPDwUKLTg1MTUzMzI5MQ9kFgJmD2QWDAIDDw8WAh4HVmlzaWJsZWdkZAIFD2QWAmYPEGRkFgFmZAIJD2QWAmYPEGRkFgFmZAILD2QWAmYPEGRkFgFmZAIRD2QWAmYPEGRkFgFmZAITDw8WAh8AZ2RkZG6PdYn15tZ8v743AlW/qWuPzdWl\" /><input type=\"hidden\" name=\"__EVENTVALIDATION\" id=\"__EVENTVALIDATION\" value=\"/wEWHwKA+r+ZBwKuqqSIBwK+xcLlCwK+xcblCwK+xfrlCwK+xf7lCwK+xfLlCwK+xfblCwK+xerlCwK+xa7mCwK+xaLmCwKhxc7lCwKhxcLlCwKhxcblCwKhxfrlCwKhxf7lCwKhxfLlCwKhxfblCwKhxerlCwKhxa7mCwKhxaLmCwKgxc7lCwKgxcLlCwKgxcblCwKgxfrlCwKgxf7lCwKgxfLlCwKgxfblCwKtqryfCgK2/sGLCAKY+Ls+Vmgqve2JofDWYxoha5ELZVi3olo=\" /> <div style=\"margin-top:0px;margin-bottom:0px\"> <table table width=\"950\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">";
        String reg = "<input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"(.*?)\"";
        System.out.println(RegexUtils.matchesGroupCollection(no, reg, 1));
    }

}
