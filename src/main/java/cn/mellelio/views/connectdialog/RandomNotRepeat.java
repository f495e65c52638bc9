/*
 * Hands out random top-left positions for child views in a 3x3 grid over a parent, skipping the
 * centre cell. A static list shared by all callers holds the unused positions. A call that finds
 * the list empty fills it with eight points, one random point per outer cell, and every call that
 * returns a point removes it. A cell is therefore not handed out again until the other seven are
 * used or clear drops the rest.
 */
package cn.mellelio.views.connectdialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomNotRepeat {

    private static List<int[]> list = new ArrayList<>();

    public static void clear(){
        list.clear();
    }

    public static int[] getRandomXY(int mViewWidth, int mViewHeight, int childWidth, int childHeight) {
        if (list.size() > 0) {//多个数据中任取一个
            if (list.size() != 1) {
                Random random = new Random();
                int ra = random.nextInt(list.size());
                int[] working = list.remove(ra);//不能为空
                return working;
            } else {
                return list.remove(0);
            }
        }
        int widht=mViewWidth/3;
        int height=mViewHeight/3;
        // Cells are a third of the parent, e.g. a 300x300 parent gives 100x100 cells, and a child
        // larger than a cell in either dimension gets null.
        if(widht<childWidth||height<childHeight){
            return null;
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (j == 1 && i == 1) {//不显示中间的位置
                    continue;
                }
                Random random = new Random();

                //防止超出边界，出现异常
                int x_ran=widht-childWidth<=0?0:random.nextInt(widht-childWidth);
                // Offsets are kept below the cell size minus the child size so the child stays
                // inside its cell, e.g. cell 100 and child 40 give offsets 0..59.
                int y_ran=height-childHeight<=0?0:random.nextInt(height-childHeight);
                int[] item = {((widht) * i)+x_ran,
                        ((height) * j) + y_ran};
                list.add(item);
            }
        }
        if (list.size() > 0) {
            if (list.size() != 1) {
                Random random = new Random();
                int ra = random.nextInt(list.size());
                int[] working = list.remove(ra);//不能为空
                return working;
            } else {
                int[] working = list.remove(0);//不能为空
                return working;
            }
        } else {
            return null;
        }
    }
}
