// Stand-in for Minecraft 1.21.1's FoodData: a player's food level, 20 when full.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public boolean needsFood() {
        return foodLevel < 20;
    }

    public void eat(FoodProperties food) {
        foodLevel = Math.min(foodLevel + food.nutrition(), 20);
    }
}
