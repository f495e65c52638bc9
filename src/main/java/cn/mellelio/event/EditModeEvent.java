/*
 * Carries one boolean, stored publicly and also returned by isEdit.
 */
package cn.mellelio.event;

public class EditModeEvent {
    public EditModeEvent(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public boolean isEdit;

}
