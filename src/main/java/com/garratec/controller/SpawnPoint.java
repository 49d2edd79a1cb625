/*
 * Defines ten fixed screen positions where moles and veggies can appear, in three rows, with each
 * row fixing the Y coordinate and the draw scales. Each constant carries a mutable occupied flag,
 * and enum constants exist once per program, so this flag is shared by every caller. getFreePoint
 * picks a random point that is not taken. releasePoints clears every flag at once.
 */
package com.garratec.controller;

import java.util.Random;

public enum SpawnPoint {
	FIRST(360, 1),
	SECOND(568, 1),
	THIRD(776, 1),
	FOURTH(256, 2),
	FIFTH(464, 2),
	SIXTH(672, 2),
	SEVENTH(880, 2),
	EIGHTH(310, 3),
	NINTH(568, 3),
	TENTH(826, 3);

	/**
	 * Only changed through setOccupied or releasePoints; nothing in this enum sets it to true.
	 */
	private boolean occupied;
	private int positionX, positionY;
	private int row;

	private SpawnPoint(int x, int row) {
		positionX = x;
		// Y comes from the row, not from the constant, so FOURTH (row 2) gets y = 410.
		positionY = getRowPositionY(row);
		this.row = row;
	}
	
	public int getX() {
		return positionX;
	}
	
	public int getY() {
		return positionY;		
	}
	
	public int getRow() {
		return row;
	}
	/**
	 * Points in higher rows are drawn smaller; row 1 at y = 260 gets 0.6, row 3 at y = 580 gets
	 * 0.87. All declared constants use rows 1 to 3, so the default branch is not reached by them.
	 */
	public float getMoleScale() {
		float f;
		 switch (row) {
		// first row 
		case 1: f = 0.6f;
			break;
		// second row
		case 2: f = 0.75f;
			break;
		// third row
		case 3: f= 0.87f;
			break;
			default: f= 1f;
		}	 
		
		return f;
	}
	
	public float getVeggieScale() {
		float f;
		 switch (row) {
		case 1: f = 0.76f;
			break;
		case 2: f = 0.83f;
			break;
		case 3: f = 0.87f;
			break;
			default: f = 1f;
		}	 
		
		return f;
	}
	
	public void setOccupied(boolean occupied) {
		this.occupied = occupied;
	}
	
	public boolean isOccupied() {
		return occupied;
	}
	
	/**
	 * Get the Y position for any row (1 for the first one)
	 * returns 0 if none
	 */
	public static int getRowPositionY(int rowNumber){
		// Any row other than 1, 2 or 3 yields 0.
		return (rowNumber == 1) ? 260 : (rowNumber == 2) ? 410 : (rowNumber == 3) ? 580 : 0;
	}
	
	public static SpawnPoint getRandomPoint() {
		Random rand = new Random();
		SpawnPoint[] values = SpawnPoint.class.getEnumConstants();

		return values[rand.nextInt(values.length)];
	}
	
	/**
	 * Makes at most five random draws, and draws may repeat. The chosen point is not marked
	 * occupied here. If all five draws hit occupied points, FIFTH is returned whether it is
	 * occupied or not.
	 */
	public static SpawnPoint getFreePoint(){
		int i = 0;
		SpawnPoint s;
		do {
			s = SpawnPoint.getRandomPoint();
			if(!s.isOccupied()){
				return s;
			}else{
				i++;
			}
		}while(i < 5);
		
		return SpawnPoint.FIFTH;
	}
	
	
	public static void releasePoints(){
		SpawnPoint[] s = SpawnPoint.class.getEnumConstants();
		for(int i = 0; i < s.length; i++){
			s[i].setOccupied(false);
		}
	}
}
