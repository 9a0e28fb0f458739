/*
 * Fills the victory view from its arguments, an int "numMoves" and a float "numMovesAverage",
 * which the caller must set before the fragment is shown. New game starts a fresh GameBoard and
 * finishes this activity.
 */
package com.evvira.mathmental.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvira.mathmental.R;
import com.evvira.mathmental.game.GameBoard;

/**
 * Shown over the board on a victory: the moves of the game, the average, and a new game.
 */
public class VictoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_victory, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.victory_moves)).setText(
                getString(R.string.victory_moves, args.getInt("numMoves")));
        ((TextView) view.findViewById(R.id.victory_average)).setText(
                getString(R.string.victory_average, args.getFloat("numMovesAverage")));
        view.findViewById(R.id.button_new_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GameBoard.class));
                // Finishing after the start leaves only the new board, so Back does not return to
                // the won game.
                getActivity().finish();
            }
        });
        return view;
    }
}
