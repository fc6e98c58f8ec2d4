/*
 * Adds an error overlay icon to the top-left of labels for features and components shown in the
 * component editor's viewers. For each element, decorate finds the open ComponentEditor of the
 * element's component through EditorsManager and asks its validation provider for markers.
 * Elements whose component has no open editor get no overlay. The label, colour and font methods
 * return null or do nothing, so only the overlay changes how an element looks.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.ITreePathLabelProvider;
import org.eclipse.jface.viewers.IViewerLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.ViewerLabel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CDEErrorDecorator extends LabelProvider implements ILightweightLabelDecorator, IViewerLabelProvider, IColorProvider, IFontProvider,
                              ITreePathLabelProvider {

  // Error image decorator
  public static final String ID = "com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.CDEErrorDecorator"; //$NON-NLS-1$
  ImageDescriptor                    errorOverlayImageDescriptor;


  /**
   * Static handle set by the constructor, so it points to the most recently created decorator.
   */
  public static CDEErrorDecorator INSTANCE;
  
  public CDEErrorDecorator() {
    super();
    // The overlay image is loaded from the CDE UI plug-in's icons, once per decorator instance.
    errorOverlayImageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.elnerix.processorexpert.cde.ui", "icons/fieldassist/error_ovr.gif"); //$NON-NLS-1$ //$NON-NLS-2$
    INSTANCE = this;
  }

  @Override
  public void decorate(Object element, IDecoration decoration) {
    if (element instanceof IFeatureBase) {
      decorate((IFeatureBase) element, decoration);
    }
    else if (element instanceof Component) {
      // A component is flagged when its editor's validation provider has any model marker at all,
      // whichever feature that marker belongs to.
      ComponentEditor editor = EditorsManager.getInstance().getEditors().get(element);
      if (editor != null) {
        if (!editor.getValidationProvider().getModelMarkers().isEmpty()) {
          decoration.addOverlay(errorOverlayImageDescriptor, IDecoration.TOP_LEFT);
        }
      }
    }
          
  }

  /**
   * A feature is flagged if it has a marker of its own, or if filterErrors with SWT.DOWN for this
   * feature returns a collection that contains it. Each check returns after adding the overlay, so
   * the overlay is added at most once.
   */
  public void decorate(IFeatureBase iFeatureBase, IDecoration decoration) {
    ComponentEditor editor = EditorsManager.getInstance().getEditors().get(iFeatureBase.getComponent());
    if (editor != null) { 
      if (editor.getValidationProvider().getModelMarkers().containsKey(iFeatureBase)) {
        decoration.addOverlay(errorOverlayImageDescriptor, IDecoration.TOP_LEFT);
        return;
      }
      if (editor.getValidationProvider().filterErrors(SWT.DOWN, iFeatureBase).contains(iFeatureBase)) {
        decoration.addOverlay(errorOverlayImageDescriptor, IDecoration.TOP_LEFT);
        return;
      }
    }
  }

  @Override
  public void addListener(ILabelProviderListener listener) {
    super.addListener(listener);
  }

  @Override
  public void dispose() {
    super.dispose();
  }

  /**
   * Returning true makes every property change of every element count as affecting its label.
   */
  @Override
  public boolean isLabelProperty(Object element, String property) {
    return true;
  }

  @Override
  public void removeListener(ILabelProviderListener listener) {
    super.removeListener(listener);
  }

  @Override
  public Font getFont(Object element) {
    return null;
  }

  @Override
  public Color getForeground(Object element) {
    return null;
  }

  @Override
  public Color getBackground(Object element) {
    return null;
  }

  @Override
  public void updateLabel(ViewerLabel label, Object element) {
  }

  @Override
  public void updateLabel(ViewerLabel label, TreePath elementPath) {
  }

}
