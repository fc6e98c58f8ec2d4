package com.elnerix.processorexpert.cde.ui.model.design;

/**
 * The interface that marks a feature extension container.
 * The features containers are the only features that implements and perform children management and their effect.
 *
 */
public interface IFeatureContainer {}
