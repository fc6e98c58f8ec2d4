/*
 * Declares three ordered levels, from BASIC through ADVANCED to EXPERT.
 */
package com.elnerix.processorexpert.cde.ui.pages;

public enum LevelType {

	BASIC, ADVANCED, EXPERT;
}
