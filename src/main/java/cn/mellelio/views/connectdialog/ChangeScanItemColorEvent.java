package cn.mellelio.views.connectdialog;

//改变扫描item的背景色
public class ChangeScanItemColorEvent {
}
