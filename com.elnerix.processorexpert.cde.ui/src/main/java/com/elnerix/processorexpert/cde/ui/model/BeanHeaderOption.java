package com.elnerix.processorexpert.cde.ui.model;

/**
 * An option of the bean file header, as held in {@link Component#beanHeaderOptions}. No member of it is read
 * or written by the component or the controllers.
 */
public class BeanHeaderOption {
}
