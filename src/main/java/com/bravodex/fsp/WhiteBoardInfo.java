/*
 * Describes a whiteboard's id, name, pixel size and page count; FspBoardImpl builds one for each
 * native info update.
 */
package com.bravodex.fsp;

public class WhiteBoardInfo {
	public int width;
	public int height;
	public int pages;
	public String name;
	public String boardId;
	
	@Override
	public boolean equals(Object o) {
		if(o == null)
			return false;
		if(this == o)
			return true;
		if(o instanceof WhiteBoardInfo) {
            WhiteBoardInfo that = (WhiteBoardInfo)o;
            // A null boardId or name makes this false against any other object, so such an
            // instance equals only itself through the identity check.
            return boardId != null && boardId.equals(that.boardId) &&
                    that.width == width &&
                    that.height == height &&
                    name != null && name.equals(that.name) &&
                    that.pages == pages;
		}
		return false;
	}
	
	@Override
	public String toString() {
        return boardId + " name=" + name + " " + width + "x" + height + " pages(" + pages + ")";
    }
}
