/*
 * Declares an empty package-private class with no members.
 */
package com.hpplay.link;

class EmptyHolder {}
