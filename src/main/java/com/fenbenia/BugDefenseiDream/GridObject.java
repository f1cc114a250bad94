/*
 * One map cell with row, column, type, item, index, attack flag and the cannon placed on it, if
 * any.
 */
package com.fenbenia.BugDefenseiDream;

class GridObject  {
    public int             row;
    public int             column;
    public int			 gridType;              //0       Placeable
    public int			 gridItem;
    public int			 gridIndex;
    public boolean		 gridCanAttack;
    public CannonLogic placedCannon;
	
	/**
	 * True only for type 0 cells with no cannon; a new cell qualifies because int fields default
	 * to 0.
	 */
	public boolean checkIsAbleToPlace()
	{
		return (gridType == 0 && placedCannon == null);
	}
	
	/**
	 * Only clears the cannon; a cell whose gridType is not 0 still cannot take one.
	 */
	public void setIsAbleToPlace()
	{
		placedCannon = null;
	}
	public GridObject(int Row,int Col)
	{		
		row = Row;
		column = Col;
		gridCanAttack = true;
	}
}
