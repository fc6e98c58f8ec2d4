/*
 * Brings each named library file into the project, either as a link to its package location or as
 * a copy of its contents, as chosen by the wizard's static linked flag. Copies go through
 * FileUtils.copyToProject, which overwrites an existing file, creates missing parent folders and
 * closes the stream.
 */
package com.elnerix.processorexpert.cde.ui.util;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.util.ModelConverter;
import com.elnerix.processorexpert.cde.ui.wizards.ImportComponentWizard;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.shared.Idea2Text;
import com.processorexpert.packages.IPackageFilter;
import com.processorexpert.packages.NullPackageFilter;
import com.processorexpert.runtime.classes.TStringList;

import java.io.File;
import java.io.InputStream;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;

public final class ImportUtils {

    public static void importComponentFromLibrary(Set<String> importFiles, IProject project, IPackageFilter packageFilter) {
        for (String projectFileName : importFiles) {
            // The flag is read on every pass, so it must be set before this call. The caller's
            // packageFilter is used only on the copy path, and only for files that are not system
            // files.
            if (ImportComponentWizard.isLinked) {
                // Retrieve the file from the package manager.
                String dirLocationPath = PEApi.getPEApplicationNonNull().getPackages()
                        .getBaseDirLocationPath(null, projectFileName);
                // A null location skips only this file. The separator-only case below aborts the
                // whole import, and files already handled stay in place.
                if (dirLocationPath == null)
                    continue;

                // The path is not part of any package, do not continue
                if (File.separator.equals(dirLocationPath)) {
                    Utils.showMessage(SWT.ICON_ERROR, new String[]{Messages.CDE_ERROR,
                            "Could not create file linked to Processor Expert package"});
                    return;
                }

                Utils.createFileLink(project, dirLocationPath + File.separator + projectFileName,
                    projectFileName);
            } else {
                InputStream inputStream = null;
                if (ModelConverter.isFromPackage(projectFileName)) {

                    // System files are loaded as text with the system-files filter rather than the
                    // caller's packageFilter.
                    TStringList fileContent = Idea2Text.loadSysFileToStringList(projectFileName,
                            NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER);
                    if (fileContent == null) {
                        Utils.showMessage(SWT.ICON_ERROR, new String[]{Messages.CDE_ERROR,
                                "Could not load system file: " + projectFileName});
                        return;
                    }

                    inputStream = fileContent.getContentStream();

                } else {
                    inputStream = PEApi.getPEApplicationNonNull().getPackages().getFileAsStream(packageFilter, projectFileName);
                }
                // The boolean result is ignored, so a null stream from the package lookup leaves
                // this file out without any message.
                FileUtils.copyToProject(project, projectFileName, inputStream);
            }
        }
    }
}
