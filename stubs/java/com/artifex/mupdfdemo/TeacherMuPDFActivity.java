package com.artifex.mupdfdemo;

/**
 * Stand-in for the teacher's MuPDF document screen (not served by any registry). It shows the
 * document as MuPDFActivity3 does; the "resObject" extra the app adds is not used.
 */
public class TeacherMuPDFActivity extends MuPDFActivity3 {
}
